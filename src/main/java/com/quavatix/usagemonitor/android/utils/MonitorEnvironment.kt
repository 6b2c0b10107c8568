package com.quavatix.usagemonitor.android.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.quavatix.usagemonitor.android.settings.PermissionDeniedCounts

/**
 * The Android runtime permissions the SDK needs, and which of them are granted, can still be asked
 * for, or have been denied for good.
 */
object MonitorEnvironment {
    /**
     * From the second denial on, Android no longer shows the permission dialog for that
     * permission, so asking again shows nothing.
     */
    private const val MAX_DENIALS_BEFORE_BLOCKED = 2

    /**
     * The SDK keeps monitoring running through its notifications (VPN permission, settings
     * prompts, app update), which need the notification permission from Android 13 on.
     */
    val androidPermissionsForMonitoring: List<String>
        get() {
            val permissions = ArrayList<String>()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS)
            }
            return permissions
        }

    /**
     * Zero-config registration sets the device up without the onboarding screens, so it asks up
     * front for the permissions monitoring needs.
     */
    val androidPermissionsForZeroConfig: List<String>
        get() = androidPermissionsForMonitoring

    /**
     * True when every zero-config permission is granted.
     */
    fun haveAllPermissions(context: Context): Boolean =
        androidPermissionsForZeroConfig.all { isGranted(context, it) }

    /**
     * True when a monitoring permission is missing and Android will still show its dialog.
     */
    fun havePermissionsToPromptFor(context: Context): Boolean =
        androidPermissionsForMonitoring.any { !isGranted(context, it) && !isBlocked(it) }

    /**
     * True when a monitoring permission is missing and the user has denied it for good, so it
     * can only be granted in the app's system settings.
     */
    fun havePermissionsBeenDenied(context: Context): Boolean =
        androidPermissionsForMonitoring.any { !isGranted(context, it) && isBlocked(it) }

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun isBlocked(permission: String): Boolean =
        PermissionDeniedCounts.getInteger(permission) >= MAX_DENIALS_BEFORE_BLOCKED
}
