package com.quavatix.usagemonitor.android.vpn

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * Shows no window of its own: it launches the system VPN consent carried in its "vpnProfile"
 * extra (set by VpnPermissionManager.ensureVpnPermission) and reports the user's answer to
 * VpnPermissionManager.
 */
class VpnPermissionActivity : ComponentActivity() {

    private val consentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onConsentResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is recreated the consent it launched is still open, and its answer
        // still arrives through consentLauncher.
        if (savedInstanceState != null) {
            return
        }

        @Suppress("DEPRECATION")
        val vpnProfile: Intent? = intent.getParcelableExtra("vpnProfile")
        // Without the extra, the consent is looked up again; null means it is already held.
        val consentIntent = vpnProfile ?: VpnService.prepare(this)
        if (consentIntent == null) {
            RMLog.logV("VpnPermissionActivity: VPN consent already held")
            VpnPermissionManager.onVpnPermissionAccepted()
            finish()
            return
        }

        try {
            consentLauncher.launch(consentIntent)
        } catch (e: ActivityNotFoundException) {
            RMLog.logE("VpnPermissionActivity: cannot show the VPN consent: " + e.message)
            VpnPermissionManager.onVpnPermissionDenied()
            finish()
        }
    }

    private fun onConsentResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            VpnPermissionManager.onVpnPermissionAccepted()
        } else {
            VpnPermissionManager.onVpnPermissionDenied()
        }
        finish()
    }
}
