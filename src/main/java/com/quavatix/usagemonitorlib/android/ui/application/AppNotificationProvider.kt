/*
 * Posts and cancels the app's status-bar notifications. The constructor makes sure the status
 * channel exists. Every show call goes through show, which builds an auto-cancelling notification
 * on that channel, and each kind is posted under a fixed id from the companion object. The cancel
 * methods remove a notification by that same id, so the ids must stay distinct and unchanged
 * between show and cancel.
 */
package com.quavatix.usagemonitorlib.android.ui.application

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.quavatix.usagemonitor.android.UMNotificationProviderEx
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * The app's notifications, all on the status channel. Each kind has its own id, so showing one
 * again replaces it and cancelling one leaves the others in place.
 */
class AppNotificationProvider(context: Context) : UMNotificationProviderEx {

    companion object {
        /**
         * The system keeps the user's sound and visibility choices per channel id, so changing
         * this string creates a new channel with default settings.
         */
        private const val CHANNEL_ID = "status"
        private const val VPN_PERMISSION_NOTIFICATION_ID = 1
        private const val REPORT_INSTALLED_APPS_NOTIFICATION_ID = 2
        /**
         * Also used as the request code of the app update PendingIntent.
         */
        private const val APP_UPDATE_NOTIFICATION_ID = 3
    }

    init {
        // Channels exist from API 26 (O); creating one that exists only renames it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_DEFAULT lets the notification make a sound but not pop up on screen.
            val channel = NotificationChannel(
                CHANNEL_ID,
                StringResources.getString(R.string.status_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager(context).createNotificationChannel(channel)
        }
    }

    /**
     * Fetched from whichever context is passed in, since the provider keeps no context of its own.
     */
    private fun notificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Without the notification permission (API 33 and up) the system drops the notification.
     */
    private fun show(context: Context, id: Int, iconRes: Int, titleRes: Int, subtitleRes: Int, contentIntent: PendingIntent?) {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(iconRes)
            .setColor(ContextCompat.getColor(context, R.color.notification_icon_colour))
            .setContentTitle(StringResources.getString(titleRes))
            .setContentText(StringResources.getString(subtitleRes))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        notificationManager(context).notify(id, notification)
    }

    override fun showVPNPermissionNotification(context: Context, pendingIntent: PendingIntent) {
        show(
            context,
            VPN_PERMISSION_NOTIFICATION_ID,
            R.drawable.ic_activate_vpn_stat,
            R.string.vpn_permission_notification_title,
            R.string.vpn_permission_notification_subtitle,
            pendingIntent
        )
    }

    override fun cancelVPNPermissionNotification(context: Context) {
        // Cancelling an id that is not showing does nothing, so this may be called at any time.
        notificationManager(context).cancel(VPN_PERMISSION_NOTIFICATION_ID)
    }

    override fun cancelReportInstalledAppsPermissionNotification(context: Context) {
        notificationManager(context).cancel(REPORT_INSTALLED_APPS_NOTIFICATION_ID)
    }

    /**
     * Tapping the notification opens the app, whose main screen then shows the app update card.
     */
    override fun showAppUpdateNotification(context: Context) {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // launchIntent is null when the package has no launcher activity; pendingIntent is then
        // null and tapping the notification opens nothing.
        val pendingIntent = launchIntent?.let {
            // FLAG_IMMUTABLE is required from API 31 when a PendingIntent is created, and
            // FLAG_UPDATE_CURRENT lets a repeat call reuse the pending intent with request code 3,
            // replacing its extras.
            PendingIntent.getActivity(context, APP_UPDATE_NOTIFICATION_ID, it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        show(
            context,
            APP_UPDATE_NOTIFICATION_ID,
            R.drawable.ic_stat_info,
            R.string.app_update_notification_title,
            R.string.app_update_notification_subtitle,
            pendingIntent
        )
    }

    override fun cancelAppUpdateNotification(context: Context) {
        notificationManager(context).cancel(APP_UPDATE_NOTIFICATION_ID)
    }
}
