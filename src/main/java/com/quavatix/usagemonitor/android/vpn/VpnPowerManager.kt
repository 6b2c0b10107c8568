package com.quavatix.usagemonitor.android.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import androidx.core.content.ContextCompat
import com.quavatix.usagemonitor.android.core.LegalDocumentStatus
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.ErrorLogger
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * Screen on/off broadcasts are only delivered to receivers registered at runtime, which is why
 * ScreenReceiver is registered from code.
 */
object VpnPowerManager {
    private class ScreenReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                when (intent.action) {
                    Intent.ACTION_SCREEN_OFF -> VpnPowerManager.stopVpnOnScreenOff()
                    Intent.ACTION_SCREEN_ON -> VpnPowerManager.startVpnOnScreenOn(context)
                    Intent.ACTION_USER_PRESENT -> VpnPowerManager.startVpnOnUnlock(context)
                }
            } catch (e: Exception) {
                // Errors are reported and not rethrown, so one failed start or stop does not
                // escape onReceive.
                ErrorLogger.reportError("Exception in VpnPowerManager.ScreenReceiver.onReceive()", e)
            }
        }
    }

    private var screenReceiver: BroadcastReceiver? = null

    /**
     * This method stops the VPN when the device screen is turned off.
     */
    private fun stopVpnOnScreenOff() {
        // Stopping needs only the two feature flags; registration, legal acceptance and
        // deactivation are not checked.
        if (isPowerManagerEnabled()) {
            RMLog.logV("VpnPowerManager: screen off; stop VPN")
            VpnConfigurationManager.stopVpn()
        }
    }

    /**
     * This method starts the VPN when the device screen is turned on and no VPN permission is required.
     */
    private fun startVpnOnScreenOn(context: Context) {
        if (canStartOnScreenOn()) {
            // VPN permission is not required if VpnService.prepare returns null
            if (VpnService.prepare(context) == null) {
                RMLog.logV("VpnPowerManager: screen on and VPN permission not required; start VPN")
                VpnConfigurationManager.startVpn(false, false)
            }
        }
    }

    /**
     * This method starts the VPN when the device is unlocked and VPN permission is required.
     */
    private fun startVpnOnUnlock(context: Context) {
        if (canStartOnUnlock()) {
            // VPN permission is required if VpnService.prepare does not return null
            if (VpnService.prepare(context) != null) {
                RMLog.logV("VpnPowerManager: screen unlocked and VPN permission required; start VPN")
                VpnConfigurationManager.startVpn(false, false)
            }
        }
    }

    /**
     * This method returns true if the VPN may be started when the device is unlocked.
     */
    private fun canStartOnUnlock(): Boolean {
                // Unlike canStartOnScreenOn, this ignores vpnPowerManagerEnabled and also requires
                // onboarding to be complete.
                return PassiveSettings.getBoolean("vpnEnabled") &&
                InternalSettings.getBoolean("onboardingComplete") &&
                PassiveSettings.isRegistered() &&
                LegalDocumentStatus.isAccepted() &&
                !PassiveSettings.getBoolean("deactivateDevice")
    }

    /**
     * This method returns true if the VPN may be started on screen on events.
     */
    private fun canStartOnScreenOn(): Boolean {
        return PassiveSettings.getBoolean("vpnPowerManagerEnabled") &&
                PassiveSettings.getBoolean("vpnEnabled") &&
                PassiveSettings.isRegistered() &&
                LegalDocumentStatus.isAccepted() &&
                !PassiveSettings.getBoolean("deactivateDevice")
    }

    /**
     * This method returns true if the VPN may be stopped on screen off events.
     */
    private fun isPowerManagerEnabled(): Boolean {
        return PassiveSettings.getBoolean("vpnPowerManagerEnabled") &&
                PassiveSettings.getBoolean("vpnEnabled")
    }

    /**
     * This method registers the screen receiver.
     */
    fun registerScreenReceiver(context: Context) {
        val screenFilter = IntentFilter(Intent.ACTION_USER_PRESENT)
        screenFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenReceiver = ScreenReceiver()
        ContextCompat.registerReceiver(context, screenReceiver!!, screenFilter, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * This method unregisters the screen receiver.
     */
    fun unregisterScreenReceiver(context: Context) {
        // Does nothing if registerScreenReceiver was never called.
        screenReceiver?.let { context.unregisterReceiver(screenReceiver) }
    }
}
