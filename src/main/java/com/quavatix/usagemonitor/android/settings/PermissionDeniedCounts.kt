package com.quavatix.usagemonitor.android.settings

import android.content.pm.PackageManager

/**
 * How many times in a row the user has denied each Android permission, keyed by permission name.
 */
internal object PermissionDeniedCounts : ObservedSettings(BaseSettings.PERMISSION_DENIED_SETTINGS_STORE_NAME) {

    /**
     * Takes the answer of a permission request: a denial adds one to the permission's count, a
     * grant clears it. Permissions without an answer (a cancelled request) are left as they were.
     */
    fun update(permissions: Array<out String>, grantResults: IntArray) {
        val editor = getEditor()
        val count = minOf(permissions.size, grantResults.size)
        for (i in 0 until count) {
            val permission = permissions[i]
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                editor.remove(permission)
            } else {
                editor.set(permission, getInteger(permission) + 1)
            }
        }
        editor.commit()
    }
}
