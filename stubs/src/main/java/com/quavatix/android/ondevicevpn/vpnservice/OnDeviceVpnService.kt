// Stand-in for the on-device VPN library's OnDeviceVpnService (the maker's other library, which no
// registry serves): a VpnService that brings up a VPN interface when started and closes it when
// stopped, and hands a revocation by the system to the SDK's VpnPermissionManager. The interface
// has no routes, so traffic goes on past it and nothing is measured. Whether Private DNS was active
// when the interface came up is kept, as the library's tag measurement needs plain DNS.
package com.quavatix.android.ondevicevpn.vpnservice

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.system.OsConstants
import android.util.Log
import com.quavatix.usagemonitor.android.vpn.VpnPermissionManager
import java.net.InetAddress
import java.security.SecureRandom

class OnDeviceVpnService : VpnService() {

    companion object {
        private const val TAG = "OnDeviceVpnService"

        /** The running service, so that stopVpn reaches it from the app's own process. */
        @Volatile
        private var runningService: OnDeviceVpnService? = null

        @Volatile
        private var tagMeasurementDisabledDueToSecureDNS = false

        /**
         * True when Private DNS was active the last time the VPN interface came up: the DNS
         * queries are then encrypted, and tags cannot be measured from them.
         */
        @JvmStatic
        fun isTagMeasurementDisabledDueToSecureDNS(): Boolean = tagMeasurementDisabledDueToSecureDNS

        /**
         * Closes the VPN interface and stops the service. The service cannot be stopped by
         * stopService alone while the system holds it bound for the open interface.
         */
        @JvmStatic
        fun stopVpn() {
            runningService?.shutDown()
        }
    }

    private var vpnInterface: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        runningService = this
        if (vpnInterface == null) {
            establishInterface()
        }
        return START_STICKY
    }

    private fun establishInterface() {
        tagMeasurementDisabledDueToSecureDNS = isPrivateDnsActive()
        try {
            val builder = Builder()
                .setSession(applicationInfo.loadLabel(packageManager).toString())
                .addAddress(uniqueLocalAddress(), 128)
            // No routes are added; allowing both families keeps all traffic on the device's
            // other networks instead of blocking it.
            builder.allowFamily(OsConstants.AF_INET)
            builder.allowFamily(OsConstants.AF_INET6)
            // establish returns null when the app does not hold the VPN consent.
            vpnInterface = builder.establish()
        } catch (e: Exception) {
            Log.e(TAG, "VPN interface not established", e)
        }
        if (vpnInterface == null) {
            Log.w(TAG, "No VPN interface; stopping")
            shutDown()
        } else {
            Log.v(TAG, "VPN interface established")
        }
    }

    /**
     * An IPv6 unique local address (RFC 4193): the fd00::/8 prefix, a random 40-bit global ID and
     * a random interface ID, so that no fixed address is used.
     */
    private fun uniqueLocalAddress(): InetAddress {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        bytes[0] = 0xfd.toByte()
        return InetAddress.getByAddress(bytes)
    }

    private fun isPrivateDnsActive(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val network = connectivityManager?.activeNetwork ?: return false
        return connectivityManager.getLinkProperties(network)?.isPrivateDnsActive ?: false
    }

    private fun closeInterface() {
        try {
            vpnInterface?.close()
        } catch (e: Exception) {
            Log.e(TAG, "VPN interface not closed", e)
        }
        vpnInterface = null
    }

    private fun shutDown() {
        closeInterface()
        if (runningService === this) {
            runningService = null
        }
        stopSelf()
    }

    /**
     * The system took the VPN away (the user turned it off, or another VPN started).
     */
    override fun onRevoke() {
        Log.v(TAG, "VPN revoked")
        shutDown()
        VpnPermissionManager.onVpnRevoked()
    }

    override fun onDestroy() {
        closeInterface()
        if (runningService === this) {
            runningService = null
        }
        super.onDestroy()
    }
}
