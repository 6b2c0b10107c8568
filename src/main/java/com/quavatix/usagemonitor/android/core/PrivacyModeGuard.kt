package com.quavatix.usagemonitor.android.core

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.monitors.person.User
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.UserSettings
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * The states in which the device's user is not monitored: privacy mode, which the user turns on
 * for a while, and guest mode, in which the one active user is someone whose data is not
 * collected.
 */
internal object PrivacyModeGuard {
    private const val ONE_MINUTE_MS = 60000L

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Sends ACTION_UPDATE_STATE at each whole minute of the remaining time, so screens can show
     * the countdown, and once more when privacy mode ends.
     */
    private val tick = object : Runnable {
        override fun run() {
            UMSDK.sendBroadcast(Intent("ACTION_UPDATE_STATE"))
            scheduleTick()
        }
    }

    /**
     * The end time is a wall-clock time in InternalSettings, so privacy mode outlasts the screen
     * and a restart of the app.
     */
    fun startPrivacyMode(durationMillis: Long) {
        val editor = InternalSettings.getEditor()
        editor.set("privacyModeEndTime", System.currentTimeMillis() + durationMillis)
        editor.set("lastSetPrivacyModeDuration", durationMillis)
        editor.commit()
        RMLog.logV("PrivacyModeGuard: privacy mode on for $durationMillis ms")
        UMSDK.sendBroadcast(Intent("ACTION_UPDATE_STATE"))
        scheduleTick()
    }

    fun stopPrivacyMode() {
        handler.removeCallbacks(tick)
        val editor = InternalSettings.getEditor()
        editor.remove("privacyModeEndTime")
        editor.commit()
        RMLog.logV("PrivacyModeGuard: privacy mode off")
        UMSDK.sendBroadcast(Intent("ACTION_UPDATE_STATE"))
    }

    /**
     * Milliseconds until privacy mode ends; 0 when it is off.
     */
    fun getRemainingDuration(): Long {
        val endTime = InternalSettings.getLong("privacyModeEndTime")
        return maxOf(0L, endTime - System.currentTimeMillis())
    }

    private fun scheduleTick() {
        handler.removeCallbacks(tick)
        val remaining = getRemainingDuration()
        if (remaining > 0) {
            // For example, 2 min 10 s left gives a tick in 10 s, when the minutes shown drop to 2.
            val untilNextMinute = remaining % ONE_MINUTE_MS
            handler.postDelayed(tick, if (untilNextMinute == 0L) ONE_MINUTE_MS else untilNextMinute)
        }
    }

    /**
     * The one user flagged active, or null when none or several are.
     */
    fun getSingleActiveUser(): User? {
        val activeUsers = UserSettings.getUsers(true, false)
        return if (activeUsers.size == 1) activeUsers[0] else null
    }

    /**
     * Makes the given user the only active one.
     */
    fun setSingleActiveUser(user: User) {
        for (each in UserSettings.getUsers(true, true)) {
            val active = each.id == user.id
            if (each.isCurrentlyActive != active) {
                UserSettings.setUserActive(each, active)
            }
        }
        user.isCurrentlyActive = true
        UMSDK.sendBroadcast(Intent("ACTION_UPDATE_STATE"))
    }

    /**
     * Guest mode: the one active user is someone whose data is not collected.
     */
    fun isGuestModeActive(): Boolean {
        val user = getSingleActiveUser() ?: return false
        return !user.canBeMonitored
    }
}
