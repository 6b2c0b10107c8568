package com.quavatix.usagemonitorlib.android.ui.application

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.custom.ISupportLib
import com.quavatix.usagemonitorlib.android.ui.utils.Logger

/**
 * The app's support library. Updates are looked for with Play's in-app update library; the update
 * itself is done on the app's store listing.
 */
class AppSupportLib(
    context: Context,
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)
) : ISupportLib {

    /**
     * The answer comes back later on the main thread. Where Play cannot answer (no Play Store, no
     * network) the failure is only logged and no update is reported.
     */
    override fun checkForAppUpdate() {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info -> onAppUpdateInfo(info) }
            .addOnFailureListener { e -> Logger.debug("AppSupportLib: app update check failed: " + e.message) }
    }

    private fun onAppUpdateInfo(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            Logger.debug("AppSupportLib: app update available, version code " + info.availableVersionCode())
            SDKFacade.onAppUpdateAvailable()
        } else {
            Logger.debug("AppSupportLib: no app update available")
        }
    }

    /**
     * Opens the listing in the store app, or in the browser where no store app is installed. The
     * update counts as started once the listing has opened.
     */
    override fun startAppUpdate(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                Logger.debug("AppSupportLib: no app can open the store listing")
                return
            }
        }
        SDKFacade.onAppUpdateStarted()
    }
}
