package com.quavatix.usagemonitor.android.vpn

import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * Where VpnPermissionManager hands over once this app holds the VPN consent.
 */
object VpnStarter {
    /**
     * With start true the VPN is started now; with false the consent is only noted in the log.
     */
    fun onPermissionReady(start: Boolean) {
        if (start) {
            RMLog.logV("VpnStarter: VPN permission ready; starting VPN")
            VpnConfigurationManager.startVpn(false, true)
        } else {
            RMLog.logV("VpnStarter: VPN permission ready; VPN not requested")
        }
    }
}
