package com.quavatix.usagemonitor.android

import android.app.PendingIntent
import android.content.Context

/**
 * The notifications the SDK asks the app to show and cancel. The app hands its implementation to
 * the SDK (as a UMNotificationProviderEx) through SDKFacade.setInternalImplementations.
 */
interface UMNotificationProvider {
    /**
     * Asks the user to allow the VPN. Tapping the notification sends pendingIntent.
     */
    fun showVPNPermissionNotification(context: Context, pendingIntent: PendingIntent)

    fun cancelVPNPermissionNotification(context: Context)

    fun cancelReportInstalledAppsPermissionNotification(context: Context)
}
