package com.quavatix.usagemonitor.android.localservice

import android.content.Context
import android.net.VpnService
import com.quavatix.usagemonitor.android.core.MonitorManager
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.RMLog
import com.quavatix.usagemonitor.android.vpn.VpnConfigurationManager

/**
 * Starts the SDK's monitoring in the app's process when monitoring may run: the VPN, where the
 * VPN feature is on and the user has already given the VPN consent. The consent itself is asked
 * for during onboarding, not here.
 */
object LocalServiceBroadcaster {
    /**
     * reason names what asked for the start (for example "registration"), for the log.
     */
    fun start(context: Context, reason: String) {
        if (!MonitorManager.canMonitor()) {
            RMLog.logV("LocalServiceBroadcaster: monitoring may not run; not started ($reason)")
            return
        }
        RMLog.logV("LocalServiceBroadcaster: starting monitoring ($reason)")
        if (PassiveSettings.getBoolean("vpnEnabled") && VpnService.prepare(context) == null) {
            VpnConfigurationManager.startVpn(false, true)
        }
    }
}
