package com.quavatix.usagemonitor.android.vpn

import android.content.Intent
import com.quavatix.android.ondevicevpn.vpnservice.OnDeviceVpnService
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.utils.ErrorLogger
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * Starts and stops the on-device VPN service.
 */
object VpnConfigurationManager {
    /**
     * Starts the VPN service. Unless permissionReady is true, the VPN consent is checked first
     * through VpnPermissionManager.ensureVpnPermission, which comes back here through
     * VpnStarter.onPermissionReady once the consent is held. promptUser chooses between the
     * consent dialog and a notification when the consent is missing.
     */
    fun startVpn(promptUser: Boolean, permissionReady: Boolean) {
        if (!permissionReady) {
            VpnPermissionManager.ensureVpnPermission(promptUser, true)
            return
        }
        val context = ContextProvider.getApplicationContext()
        try {
            // Starting a service from the background can be refused (API 26 and up); the failure
            // is reported and the VPN stays down until the next start.
            context.startService(Intent(context, OnDeviceVpnService::class.java))
            RMLog.logV("VpnConfigurationManager: VPN service started")
        } catch (e: Exception) {
            ErrorLogger.reportError("Exception in VpnConfigurationManager.startVpn()", e)
        }
    }

    /**
     * Closes the VPN interface and stops the service; does nothing when the VPN is not running.
     */
    fun stopVpn() {
        RMLog.logV("VpnConfigurationManager: stopping VPN service")
        OnDeviceVpnService.stopVpn()
    }
}
