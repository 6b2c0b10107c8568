package com.quavatix.usagemonitorlib.android.ui.utils

import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Asks the user for Android permissions. The answer arrives in the activity's
 * onRequestPermissionsResult with the same request code.
 */
object PermissionRequester {
    fun request(activity: Activity, permissions: List<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
    }
}
