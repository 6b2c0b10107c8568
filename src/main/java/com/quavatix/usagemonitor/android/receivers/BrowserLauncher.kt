package com.quavatix.usagemonitor.android.receivers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * Opens the link of the passive setting browserLauncherUrl in the device's browser.
 */
object BrowserLauncher {
    fun launchLink(context: Context) {
        val url = PassiveSettings.getString("browserLauncherUrl")
        if (url.isNullOrEmpty()) {
            RMLog.logV("BrowserLauncher: no browserLauncherUrl setting; nothing to open")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The context may be the application context, which needs a new task for an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            RMLog.logE("BrowserLauncher: no browser to open the link")
        }
    }
}
