package com.quavatix.usagemonitor.android.core

import com.quavatix.usagemonitor.android.UMNotificationProvider
import com.quavatix.usagemonitor.android.UMNotificationProviderEx
import com.quavatix.usagemonitor.android.custom.IAccountMeterLib
import com.quavatix.usagemonitor.android.custom.ISupportLib
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.settings.UserSettings

/**
 * Holds the implementations the app hands the SDK at start (SDKFacade.setInternalImplementations)
 * and the time the app started. The app calls setInternalImplementations from its Application, so
 * this object is created, and appStartTime taken, while the app starts.
 */
object AppServices {
    val appStartTime: Long = System.currentTimeMillis()

    var supportLib: ISupportLib? = null
        private set

    var accountMeterLib: IAccountMeterLib? = null
        private set

    var notificationProviderEx: UMNotificationProviderEx? = null
        private set

    /**
     * The app's server group: the base URL of its server. It is the default of the passive
     * setting serverDomainUrl, from which the default server URLs are made.
     */
    var serverGroupId: String? = null
        private set

    /**
     * The extended provider also serves as the plain notification provider.
     */
    fun getNotificationProvider(): UMNotificationProvider? = notificationProviderEx

    fun setInternalImplementations(
        supportLib: ISupportLib,
        accountMeterLib: IAccountMeterLib,
        notificationProviderEx: UMNotificationProviderEx,
        serverGroupId: String
    ) {
        this.supportLib = supportLib
        this.accountMeterLib = accountMeterLib
        this.notificationProviderEx = notificationProviderEx
        this.serverGroupId = serverGroupId
        // The server URL defaults need the server group, so they are filled in now for any of
        // those keys the passive settings do not hold yet.
        PassiveSettings.createDefaults(false)
        // UserSettings imports the user list when it is created and then follows the passive
        // settings, so it is created now to hear of a new list as soon as the server sends one.
        UserSettings.getUserCount()
    }
}
