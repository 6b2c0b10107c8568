/*
 * Picks the single status card to show by testing conditions in a fixed priority order and
 * returning the card for the first one that holds, or ConfiguredCard when none do. Earlier checks
 * win: for example, an available app update hides every permission prompt. Two helpers feed the
 * lower-priority checks, one for whether notifications are enabled and one for whether an upload
 * card is due.
 */
package com.quavatix.usagemonitorlib.android.ui.cards

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.quavatix.usagemonitor.android.UMKeepAliveUtils
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import java.util.concurrent.TimeUnit

object CardSelector {
    private fun isNotificationsEnabled() : Boolean {
        // areNotificationsEnabled exists only from API 24, so on older devices notifications count
        // as enabled and NotificationsCard is never chosen there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            (ContextProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
        } else true
    }

    private fun shouldUploadDgp(): Boolean {
        val sdkFacade = SDKFacade
        // With no files to upload, the method returns false without reading any setting or clock.
        if (sdkFacade.haveDgpFilesToUpload()) {
            val intervalSeconds = PassiveSettings.getInteger("dgpUploadIntervalNonroaming")
            val lastUploadTime = UMSDK.getLastUploadTime()

            // Millisecond differences are converted to whole seconds, truncating toward zero.
            val timeSinceLastUpload = (System.currentTimeMillis() - lastUploadTime)
                    .let{ TimeUnit.SECONDS.convert(it, TimeUnit.MILLISECONDS) }

            val timeSinceAppStart = (System.currentTimeMillis()- sdkFacade.appStartTime)
                .let { TimeUnit.SECONDS.convert(it, TimeUnit.MILLISECONDS) }

            // uptimeMillis counts time since boot, excluding deep sleep.
            val uptimeSeconds = SystemClock.uptimeMillis().let { TimeUnit.SECONDS.convert(it, TimeUnit.MILLISECONDS) }
            // The upload card waits for three intervals; for example, an interval of 3600 gives a
            // threshold of 10800 seconds.
            val fullIntervalSeconds = (intervalSeconds * 3).toLong()
            // A zero last-upload time returns false. Otherwise the time since the last upload, the
            // uptime and the time since app start must each reach the threshold; for example, an
            // upload 4 hours ago with the app started 2 hours ago fails, because 7200 < 10800.
            if (lastUploadTime == 0L || timeSinceLastUpload < fullIntervalSeconds || uptimeSeconds < fullIntervalSeconds || timeSinceAppStart < fullIntervalSeconds) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Order is the priority: moving a branch changes which card wins when several conditions hold
     * at once.
     */
    fun selectCard() : Card {
        val sdkFacade = SDKFacade
        return if (sdkFacade.isAppUpdateAvailable) {
            AppUpdateCard()
        } else if (sdkFacade.guestModeActive) {
            GuestModeCard()
        } else if (sdkFacade.havePermissionsToPromptFor(ContextProvider.getApplicationContext())) {
            PermissionPromptCard()
        } else if (UMSDK.getUsageStatsPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED) {
            UsageStatsCard()
        } else if (UMSDK.getAccessibilityPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED) {
            AccessibilityPermissionCard()
        } else if (sdkFacade.getReportInstalledAppsPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED) {
            InstalledAppPermissionCard()
        } else if (sdkFacade.accessibilityErrorDetected()) {
            AccessibilityErrorCard()
        } else if (UMKeepAliveUtils.getIgnoreBatteryOptimisationPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED) {
            BatteryOptimisationCard()
        } else if (UMKeepAliveUtils.getLockToRecentsPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED) {
            RecentAppsCard()
        } else if (UMKeepAliveUtils.getAllowAutoStartPermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED) {
            AutostartCard()
        } else if (UMKeepAliveUtils.getAllowBackgroundPowerUsagePermissionStatus() == UMSDK.PermissionStatus.PERMISSION_REQUIRED)  {
            BackgroundPowerUsageCard()
        } else if (UMSDK.getRemainingDurationInPrivacyMode() > 0) {
            PrivacyModeCard()
        } else if (shouldUploadDgp()) {
            UploadCard()
        } else if (!isNotificationsEnabled()) {
            NotificationsCard()
        } else if (sdkFacade.havePermissionsBeenDenied(ContextProvider.getApplicationContext())) {
            PermissionsDeniedCard()
        } else {
            ConfiguredCard()
        }
    }
}
