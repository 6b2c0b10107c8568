package com.quavatix.usagemonitor.android

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.security.KeyChain
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quavatix.usagemonitor.android.core.PrivacyModeGuard
import com.quavatix.usagemonitor.android.core.Registration
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.MonitorEnvironment
import com.quavatix.usagemonitor.android.utils.RMLog
import com.quavatix.usagemonitor.android.vpn.VpnPermissionManager
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.CertificateFactory

/**
 * The SDK's interface for the app: the state it reports, the permissions it needs, and its
 * broadcasts.
 *
 * The SDK's broadcasts go out on LocalBroadcastManager and are kept, one per action, until a
 * screen acknowledges them, so a screen that was paused when one was sent can ask for it again.
 */
object UMSDK {
    private const val SDK_VERSION = "1.0.0"

    enum class PermissionStatus {
        PERMISSION_GRANTED,
        PERMISSION_REQUIRED,
        FEATURE_NOT_ENABLED
    }

    // The last unacknowledged broadcast of each action, in the order they were sent.
    private val unacknowledgedBroadcasts = LinkedHashMap<String, Intent>()

    @JvmStatic
    fun getSdkVersion(): String = SDK_VERSION

    @JvmStatic
    fun isUserRegistered(): Boolean = PassiveSettings.isRegistered()

    /**
     * The name the server gave at registration; null before registration.
     */
    @JvmStatic
    fun getDisplayName(): String? = PassiveSettings.getString("displayName")

    /**
     * Wall-clock time in milliseconds of the last data upload; 0 when there has been none.
     */
    @JvmStatic
    fun getLastUploadTime(): Long = InternalSettings.getLong("lastDgpUploadVirtualTime")

    // ==========================================================================
    // Broadcasts
    // ==========================================================================

    /**
     * Sends the intent to the app's screens and keeps it until a screen acknowledges its action.
     * A later broadcast of the same action replaces the kept one.
     */
    @JvmStatic
    fun sendBroadcast(intent: Intent) {
        val action = intent.action
        if (action != null) {
            synchronized(unacknowledgedBroadcasts) {
                unacknowledgedBroadcasts.remove(action)
                unacknowledgedBroadcasts[action] = Intent(intent)
            }
        }
        LocalBroadcastManager.getInstance(ContextProvider.getApplicationContext()).sendBroadcast(intent)
    }

    @JvmStatic
    fun acknowledgeBroadcast(intent: Intent) {
        val action = intent.action ?: return
        synchronized(unacknowledgedBroadcasts) {
            unacknowledgedBroadcasts.remove(action)
        }
    }

    /**
     * Sends every kept broadcast again; they stay kept until acknowledged.
     */
    @JvmStatic
    fun resendUnacknowledgedBroadcasts() {
        val intents: List<Intent>
        synchronized(unacknowledgedBroadcasts) {
            intents = unacknowledgedBroadcasts.values.map { Intent(it) }
        }
        val broadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplicationContext())
        intents.forEach { broadcastManager.sendBroadcast(it) }
    }

    // ==========================================================================
    // Registration
    // ==========================================================================

    /**
     * Registers with the server; the outcome arrives as ACTION_REGISTRATION_SUCCEEDED,
     * ACTION_REGISTRATION_FAILED or ACTION_SELECT_CLIENT_IDENTIFIER.
     */
    @JvmStatic
    fun register(email: String?, password: String?) {
        Registration.register(email, password)
    }

    @JvmStatic
    fun selectClientIdentifier(value: String?) {
        Registration.selectClientIdentifier(value)
    }

    // ==========================================================================
    // Onboarding and permissions
    // ==========================================================================

    @JvmStatic
    fun setOnboardingComplete() {
        val editor = InternalSettings.getEditor()
        editor.set("onboardingComplete", true)
        editor.commit()
        sendBroadcast(Intent("ACTION_UPDATE_STATE"))
    }

    @JvmStatic
    fun setReportInstalledAppsPermissionGranted(granted: Boolean) {
        val editor = InternalSettings.getEditor()
        editor.set("onboardingReportInstalledAppsPermissionGranted", granted)
        editor.commit()
        sendBroadcast(Intent("ACTION_UPDATE_STATE"))
    }

    @JvmStatic
    fun getAndroidPermissionsForMonitoring(): List<String> = MonitorEnvironment.androidPermissionsForMonitoring

    /**
     * App monitoring (passive setting enableMonitor_app) needs usage access, which the user grants
     * in the system's usage access screen.
     */
    @JvmStatic
    fun getUsageStatsPermissionStatus(): PermissionStatus {
        if (!PassiveSettings.getBoolean("enableMonitor_app")) {
            return PermissionStatus.FEATURE_NOT_ENABLED
        }
        val context = ContextProvider.getApplicationContext()
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        // MODE_DEFAULT leaves the answer to the permission itself.
        val granted = if (mode == AppOpsManager.MODE_DEFAULT) {
            context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            mode == AppOpsManager.MODE_ALLOWED
        }
        return if (granted) PermissionStatus.PERMISSION_GRANTED else PermissionStatus.PERMISSION_REQUIRED
    }

    /**
     * App monitoring (passive setting enableMonitor_app) also needs one of this app's
     * accessibility services to be turned on in the system's accessibility settings.
     */
    @JvmStatic
    fun getAccessibilityPermissionStatus(): PermissionStatus {
        if (!PassiveSettings.getBoolean("enableMonitor_app")) {
            return PermissionStatus.FEATURE_NOT_ENABLED
        }
        val context = ContextProvider.getApplicationContext()
        val resolver = context.contentResolver
        val accessibilityOn = Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
        // A colon-separated list of the enabled services' component names.
        val enabledServices = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: ""
        val serviceEnabled = enabledServices.split(':').any {
            ComponentName.unflattenFromString(it)?.packageName == context.packageName
        }
        return if (accessibilityOn && serviceEnabled) PermissionStatus.PERMISSION_GRANTED
               else PermissionStatus.PERMISSION_REQUIRED
    }

    @JvmStatic
    fun showUsageStatsPermissionActivity(activity: Activity) {
        openSettingsScreen(activity, Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
    }

    @JvmStatic
    fun showAccessibilityPermissionActivity(activity: Activity) {
        openSettingsScreen(activity, Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }

    /**
     * Before Android 11 the system installer takes the certificate straight from the app. From
     * Android 11 on a CA certificate can only be installed from a file in the security settings,
     * so those are opened.
     */
    @JvmStatic
    fun showCertificatePermissionActivity(activity: Activity) {
        val certificate = getVpnCertificate()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && certificate != null) {
            val intent = KeyChain.createInstallIntent()
            intent.putExtra(KeyChain.EXTRA_CERTIFICATE, certificate.encoded)
            intent.putExtra(KeyChain.EXTRA_NAME, activity.applicationInfo.loadLabel(activity.packageManager).toString())
            openSettingsScreen(activity, intent)
        } else {
            openSettingsScreen(activity, Intent(Settings.ACTION_SECURITY_SETTINGS))
        }
    }

    // ==========================================================================
    // VPN and certificate
    // ==========================================================================

    /**
     * Asks for the VPN permission (the system's consent dialog) where it is still needed, and
     * starts the VPN once it is granted.
     */
    @JvmStatic
    fun startVPN() {
        VpnPermissionManager.ensureVpnPermission(true, true)
    }

    @JvmStatic
    fun getVPNPermissionStatus(): PermissionStatus = VpnPermissionManager.getPermissionStatus()

    @JvmStatic
    fun hasVPNPermissionBeenRejected(): Boolean =
        PassiveSettings.getBoolean("vpnEnabled") && InternalSettings.getInteger("vpnPermissionRejectedCount") > 0

    /**
     * The VPN needs its CA certificate (passive setting vpnCertificate, PEM text) among the
     * device's trusted user certificates. Without the VPN feature or a certificate there is
     * nothing to install.
     */
    @JvmStatic
    fun getCertificatePermissionStatus(): PermissionStatus {
        if (!PassiveSettings.getBoolean("vpnEnabled")) {
            return PermissionStatus.FEATURE_NOT_ENABLED
        }
        val certificate = getVpnCertificate() ?: return PermissionStatus.FEATURE_NOT_ENABLED
        return if (isCertificateTrusted(certificate)) PermissionStatus.PERMISSION_GRANTED
               else PermissionStatus.PERMISSION_REQUIRED
    }

    // ==========================================================================
    // Privacy mode
    // ==========================================================================

    @JvmStatic
    fun startPrivacyMode(durationMillis: Long) {
        PrivacyModeGuard.startPrivacyMode(durationMillis)
    }

    @JvmStatic
    fun stopPrivacyMode() {
        PrivacyModeGuard.stopPrivacyMode()
    }

    /**
     * Milliseconds until privacy mode ends; 0 when it is off.
     */
    @JvmStatic
    fun getRemainingDurationInPrivacyMode(): Long = PrivacyModeGuard.getRemainingDuration()

    // ==========================================================================
    // Helpers
    // ==========================================================================

    private fun openSettingsScreen(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            RMLog.logE("UMSDK: no screen for ${intent.action}; opening the settings app")
            activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    /**
     * The certificate from the passive setting vpnCertificate; null when there is none or it
     * cannot be read.
     */
    private fun getVpnCertificate(): Certificate? {
        val pem = PassiveSettings.getString("vpnCertificate")
        if (pem.isNullOrEmpty()) return null
        return try {
            CertificateFactory.getInstance("X.509").generateCertificate(pem.byteInputStream(Charsets.US_ASCII))
        } catch (e: Exception) {
            RMLog.logE("UMSDK: vpnCertificate cannot be read: ${e.message}")
            null
        }
    }

    /**
     * Looks for the certificate among the user-installed certificates of the system's CA store,
     * whose aliases start with "user:". A store that cannot be read counts as not holding it.
     */
    private fun isCertificateTrusted(certificate: Certificate): Boolean {
        return try {
            val keyStore = KeyStore.getInstance("AndroidCAStore")
            keyStore.load(null, null)
            keyStore.aliases().toList().any { alias ->
                alias.startsWith("user:") && keyStore.getCertificate(alias) == certificate
            }
        } catch (e: Exception) {
            RMLog.logE("UMSDK: CA store not readable: ${e.message}")
            false
        }
    }
}
