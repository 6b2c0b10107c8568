package com.quavatix.usagemonitor.android.accessibility.mainprocess

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import com.quavatix.usagemonitor.android.accessibility.interprocess.UsageReporter
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * The app's accessibility service. It runs in the app's process while the user has it turned on,
 * notes each event for UsageReporter, hands the events to InternalRulesWatcher, and performs the
 * global actions the SDK asks for.
 */
class ProxyAccessibilityService : AccessibilityService() {

    companion object {
        /** The connected service; null while the system has not bound it. */
        @Volatile
        private var connectedService: ProxyAccessibilityService? = null

        fun isRunning(): Boolean = connectedService != null

        /**
         * Opens the recent apps screen, where the user can lock the app, and records that the
         * user was taken there (the lock-the-app step). Without the running service nothing
         * opens.
         */
        fun showRecentsScreen() {
            val service = connectedService
            if (service == null) {
                RMLog.logE("ProxyAccessibilityService: not running; cannot show the recents screen")
                return
            }
            if (service.performGlobalAction(GLOBAL_ACTION_RECENTS)) {
                val editor = InternalSettings.getEditor()
                editor.set("onboardingAttemptedLockTheAppStep", true)
                editor.commit()
            } else {
                RMLog.logE("ProxyAccessibilityService: the recents screen did not open")
            }
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        connectedService = this
        RMLog.logV("ProxyAccessibilityService: connected")
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        UsageReporter.onAccessibilityEvent()
        InternalRulesWatcher.onAccessibilityEvent(this, event)
    }

    override fun onInterrupt() {
        RMLog.logV("ProxyAccessibilityService: interrupted")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        connectedService = null
        RMLog.logV("ProxyAccessibilityService: unbound")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        connectedService = null
        super.onDestroy()
    }
}
