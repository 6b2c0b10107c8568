package com.quavatix.usagemonitor.android

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.quavatix.usagemonitor.android.accessibility.mainprocess.InternalRulesWatcher
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.BatteryOptimisationChecker
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * What keeps the app running in the background: a status for each keep-alive step, and the system
 * settings screens where the user takes them. Each step is asked for only while its passive
 * setting is on; otherwise its status is FEATURE_NOT_ENABLED.
 */
object UMKeepAliveUtils {

    /**
     * Battery optimisation is off for the app.
     */
    @JvmStatic
    fun getIgnoreBatteryOptimisationPermissionStatus(): UMSDK.PermissionStatus {
        if (!PassiveSettings.getBoolean("ignoreBatteryOptimisation")) {
            return UMSDK.PermissionStatus.FEATURE_NOT_ENABLED
        }
        return statusOf(BatteryOptimisationChecker.isIgnoringBatteryOptimisations())
    }

    /**
     * The device does not say whether the app is locked in the recent apps list, so the step
     * counts as done once the user has been taken to lock it.
     */
    @JvmStatic
    fun getLockToRecentsPermissionStatus(): UMSDK.PermissionStatus {
        if (!PassiveSettings.getBoolean("promptToLockToRecents")) {
            return UMSDK.PermissionStatus.FEATURE_NOT_ENABLED
        }
        return statusOf(InternalSettings.getBoolean("onboardingAttemptedLockTheAppStep"))
    }

    /**
     * Granted once the autostart state read from the device's autostart screen says autostart is
     * allowed; required while it is disallowed or not read yet.
     */
    @JvmStatic
    fun getAllowAutoStartPermissionStatus(): UMSDK.PermissionStatus {
        if (!PassiveSettings.getBoolean("promptForAutostart")) {
            return UMSDK.PermissionStatus.FEATURE_NOT_ENABLED
        }
        return statusOf(InternalRulesWatcher.mAutostartStateDetected && InternalRulesWatcher.mAutostartState)
    }

    /**
     * The user has not restricted the app's background power usage.
     */
    @JvmStatic
    fun getAllowBackgroundPowerUsagePermissionStatus(): UMSDK.PermissionStatus {
        if (!PassiveSettings.getBoolean("backgroundPowerUsage")) {
            return UMSDK.PermissionStatus.FEATURE_NOT_ENABLED
        }
        return statusOf(!isBackgroundRestricted())
    }

    /**
     * The user has not restricted the app's background running in its app details.
     */
    @JvmStatic
    fun getBackgroundRunningPermissionStatus(): UMSDK.PermissionStatus {
        if (!PassiveSettings.getBoolean("promptForBackgroundRunning")) {
            return UMSDK.PermissionStatus.FEATURE_NOT_ENABLED
        }
        return statusOf(!isBackgroundRestricted())
    }

    @JvmStatic
    fun showBatteryOptimisationSettings(activity: Activity) {
        openSettingsScreen(activity, Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    @JvmStatic
    fun showAppDetailsSettings(activity: Activity) {
        openSettingsScreen(activity, appDetailsIntent(activity))
    }

    /**
     * The device's autostart screen, as the accessibility rules name it; null when they name
     * none.
     */
    @JvmStatic
    fun getDefaultAutoStartActivityDetails(): ComponentName? = InternalRulesWatcher.getAutostartActivity()

    /**
     * Opens the given autostart screen, or the app details where there is none. With
     * watchForState the autostart screen is watched for the app's autostart state.
     */
    @JvmStatic
    fun showAutoStartSettings(activity: Activity, activityDetails: ComponentName?, watchForState: Boolean) {
        if (activityDetails == null) {
            RMLog.logV("UMKeepAliveUtils: no autostart screen known; opening the app details")
            showAppDetailsSettings(activity)
            return
        }
        if (watchForState) {
            InternalRulesWatcher.watchAutostartScreen(activityDetails.packageName)
        }
        openSettingsScreen(activity, Intent().setComponent(activityDetails), appDetailsIntent(activity))
    }

    @JvmStatic
    fun showDeviceSettings(activity: Activity) {
        openSettingsScreen(activity, Intent(Settings.ACTION_SETTINGS))
    }

    private fun statusOf(granted: Boolean): UMSDK.PermissionStatus =
        if (granted) UMSDK.PermissionStatus.PERMISSION_GRANTED else UMSDK.PermissionStatus.PERMISSION_REQUIRED

    /**
     * Background restriction exists from API 28 (P); before it nothing is restricted.
     */
    private fun isBackgroundRestricted(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }
        val context = ContextProvider.getApplicationContext()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.isBackgroundRestricted
    }

    private fun appDetailsIntent(activity: Activity): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))

    /**
     * Where the screen cannot be opened (missing, or an autostart screen other apps may not open),
     * the fallback is opened instead.
     */
    private fun openSettingsScreen(activity: Activity, intent: Intent, fallback: Intent = Intent(Settings.ACTION_SETTINGS)) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            RMLog.logE("UMKeepAliveUtils: no screen for $intent; opening $fallback")
            activity.startActivity(fallback)
        } catch (e: SecurityException) {
            RMLog.logE("UMKeepAliveUtils: not allowed to open $intent; opening $fallback")
            activity.startActivity(fallback)
        }
    }
}
