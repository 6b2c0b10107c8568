package com.quavatix.usagemonitor.android.receivers

import android.content.Context
import android.content.Intent
import com.quavatix.usagemonitor.android.settings.UserSettings
import com.quavatix.usagemonitorlib.android.ui.main.SelectUserActivity

/**
 * Shared mode: a device used by several people of one household. Whenever the user list is
 * imported and holds several users, the select-user screen asks who is using the device.
 */
object SharedModeController {
    fun onUserListUpdated(context: Context) {
        if (UserSettings.getUserCount() > 1) {
            val intent = Intent(context, SelectUserActivity::class.java)
            // Started from the application context, outside any task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
