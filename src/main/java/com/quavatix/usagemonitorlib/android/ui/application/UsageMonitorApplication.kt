package com.quavatix.usagemonitorlib.android.ui.application

import android.app.Application
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.quavatix.usagemonitor.android.core.ConnectivityUploadTrigger
import com.quavatix.usagemonitor.android.core.Registration
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.strings.AppStringsManager
import com.quavatix.usagemonitor.android.vpn.VpnPowerManager
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.Logger

/**
 * The app's start. The SDK gets the application context and the app's own implementations first,
 * since every later step reads the settings through them.
 */
class UsageMonitorApplication : Application() {

    companion object {
        /**
         * Whether the account meter's rows offer "sync now", from the accountMeterSyncEnabled
         * setting.
         */
        @JvmStatic
        fun isSyncEnabled(): Boolean = PassiveSettings.getBoolean("accountMeterSyncEnabled")

        /**
         * Whether a connected service's details offer a deep sync, from the
         * accountMeterDeepSyncEnabled setting.
         */
        @JvmStatic
        fun isDeepSyncEnabled(): Boolean = PassiveSettings.getBoolean("accountMeterDeepSyncEnabled")
    }

    override fun onCreate() {
        super.onCreate()
        ContextProvider.setApplicationContext(this)
        SDKFacade.setInternalImplementations(
            AppSupportLib(this),
            AppAccountMeterLib(this),
            AppNotificationProvider(this),
            getString(R.string.server_group_id)
        )
        ConnectivityUploadTrigger.register(this)
        VpnPowerManager.registerScreenReceiver(this)

        SDKFacade.checkForAppUpdate()
        // Downloads, so it runs off the main thread. The settings come first, as they name the
        // strings' URL.
        Thread {
            Registration.refreshSettings()
            AppStringsManager.checkForUpdates()
        }.start()
        readInstallReferrer()
    }

    /**
     * Hands the SDK the referrer Play recorded when the app was installed, for zero-config
     * registration. When Play cannot give one, the SDK is handed null.
     */
    private fun readInstallReferrer() {
        val client = InstallReferrerClient.newBuilder(this).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                var referrer: String? = null
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        referrer = client.installReferrer.installReferrer
                    }
                } catch (e: RemoteException) {
                    Logger.debug("UsageMonitorApplication: install referrer not read: " + e.message)
                }
                client.endConnection()
                SDKFacade.onInstallReferrerResultFromPlayStore(referrer)
            }

            /**
             * Play's service went away before it answered, so the SDK is told there is no referrer.
             */
            override fun onInstallReferrerServiceDisconnected() {
                SDKFacade.onInstallReferrerResultFromPlayStore(null)
            }
        })
    }
}
