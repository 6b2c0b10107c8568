package com.quavatix.usagemonitor.android.vpn

import android.app.Activity
import android.os.Bundle

/**
 * Opened from the VPN notification that VpnPermissionManager shows when the VPN was revoked while
 * this app still holds the consent. It starts the VPN (which also cancels the notification) and
 * closes without showing a window.
 */
class VpnStartActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VpnConfigurationManager.startVpn(true, false)
        finish()
    }
}
