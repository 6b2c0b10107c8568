package com.quavatix.usagemonitor.android

import android.content.Context

/**
 * The notification provider with the app update notification added.
 */
interface UMNotificationProviderEx : UMNotificationProvider {
    /**
     * Tells the user that a newer version of the app is available.
     */
    fun showAppUpdateNotification(context: Context)

    fun cancelAppUpdateNotification(context: Context)
}
