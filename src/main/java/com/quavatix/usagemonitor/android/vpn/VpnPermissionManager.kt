package com.quavatix.usagemonitor.android.vpn

import android.app.Activity
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.AppServices
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.utils.RMLog

/**
 * A single process-wide instance. showingPermissionDialog lives only in memory and resets when the
 * process restarts. The rejection count and the vpnUserInteractionRequired flag are kept in
 * InternalSettings.
 */
object VpnPermissionManager {
    /**
     * Set when VpnPermissionActivity is launched, and cleared by onVpnPermissionAccepted or
     * onVpnPermissionDenied. While it is true, ensureVpnPermission does not launch a second
     * dialog.
     */
    private var showingPermissionDialog: Boolean = false

    /**
     * Display a notification prompting the user to grant permission for the creation of the VPN tunnel.
     */
    private fun generatePermissionNotification() {
        try {
            val applicationContext: Context = ContextProvider.getApplicationContext()
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this
            // activity, so a stale one cannot be reused. FLAG_IMMUTABLE stops the receiver from
            // filling in the intent.
            val pendingIntent: PendingIntent =
                    PendingIntent.getActivity(
                            applicationContext,
                            0,
                            Intent(applicationContext, VpnStartActivity::class.java),
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,)

            val provider = AppServices.getNotificationProvider()
            // If no notification provider is registered, nothing is shown but the interaction flag
            // is still set.
            provider?.showVPNPermissionNotification(applicationContext, pendingIntent)

            // user interaction is flagged only after the notification has been generated
            setUserInteractionRequired(true)
        } catch (e: Exception) {
            RMLog.logE("Exception in VpnPermissionManager.generateVpnPermissionNotification() " + e.message)
        }
    }

    /**
     * Display a notification prompting the user to grant permission for the creation of the VPN tunnel.
     *
     * @param vpnIntent The intent required to start the VPN service
     */
    private fun generatePermissionNotificationWithIntent(vpnIntent: Intent) {
        try {
            val applicationContext: Context = ContextProvider.getApplicationContext()
            val provider = AppServices.getNotificationProvider()
            provider?.let {
                // Without an update or cancel flag, an existing matching PendingIntent with
                // request code 0 is returned unchanged, keeping its earlier extras.
                val pendingIntent: PendingIntent =
                        PendingIntent.getActivity(applicationContext, 0, vpnIntent, PendingIntent.FLAG_IMMUTABLE)
                it.showVPNPermissionNotification(applicationContext, pendingIntent)
            }

            // user interaction is flagged only after the notification has been generated
            setUserInteractionRequired(true)
        } catch (e: Exception) {
            RMLog.logE("Exception in VpnPermissionManager.generateVpnPermissionNotification() " + e.message)
        }
    }

    /**
     * Returns an Intent required to start the VPN service. If the user has already granted the necessary permissions for the VPN service, null will be returned.
     *
     * @return an intent object required to start the vpn service
     */
    private fun prepareVpnIntent(): Intent? {
        // VpnService.prepare may throw; any failure is logged and treated as no intent.
        var vpnIntent: Intent? = null
        try {
            // prepare returns null when this app already holds VPN consent, and otherwise returns
            // the system consent intent. A thrown exception also becomes null, so callers treat a
            // failure as "no permission needed".
            vpnIntent = VpnService.prepare(ContextProvider.getApplicationContext())
        } catch (exception: Exception) {
            RMLog.logE("Exception in android.net.VpnService.prepare: $exception")
        }

        return vpnIntent
    }

    /**
     * Increment the internal counter that tracks how many times the VPN permission has been rejected.
     */
    private fun incrementRejectedCount(): Int {
        // Example: a stored value of 2 writes and returns 3.
        val count = InternalSettings.getInteger("vpnPermissionRejectedCount") + 1
        val editor = InternalSettings.getEditor()
        editor.set("vpnPermissionRejectedCount", count)
        editor.commit()
        return count
    }

    /**
     * Reset the count that tracks how many times the VPN permission has been rejected.
     */
    private fun resetRejectedCount() {
        RMLog.logV("VpnPermissionManager: Resetting the VPN permission counter")
        val editor = InternalSettings.getEditor()
        editor.set("vpnPermissionRejectedCount", 0)
        editor.commit()
    }

    /**
     * Request the creation of the VPN tunnel. Will display a system dialog prompting the user to grant permission for the creation of the VPN tunnel.
     */
    fun requestVpnPermission(activity: Activity) {
        val vpnIntent = prepareVpnIntent()
        // The result arrives in the activity's onActivityResult with request code 32767. A null
        // intent means consent is already held, so nothing is launched.
        vpnIntent?.let { activity.startActivityForResult(vpnIntent, 32767) }
    }

    /**
     * This method is used to set the vpnUserInteractionRequired setting. When true, the system has determined that user interaction is required. When false, no user interaction is required.
     */
    fun setUserInteractionRequired(userInteractionRequired: Boolean) {
        val editor = InternalSettings.getEditor()
        editor.set("vpnUserInteractionRequired", userInteractionRequired)
        editor.commit()
    }

    /**
     * Prompt the user for VPN tunnel permission.
     *
     * @param promptUser if true, the user should be prompted to allow VPN tunnel creation and if false, only a notification should be generated prompting the user to allow VPN tunnel creation.
     * @param shouldStartVpn true if the VPN should start if the permission has been granted
     */
    @Synchronized
    fun ensureVpnPermission(promptUser: Boolean, shouldStartVpn: Boolean) {
        // Runs under the object's lock, so two concurrent callers cannot both pass the
        // showingPermissionDialog check and each start the dialog.
        val applicationContext = ContextProvider.getApplicationContext()
        val vpnIntent = prepareVpnIntent()
        // an intent is required to start the VPN.
        if (vpnIntent == null) {
            RMLog.logV("VpnPermissionManager: no permission needed")
            // With consent already held, the flag is cleared and any pending notification is
            // cancelled before handing off to VpnStarter.
            setUserInteractionRequired(false)
            AppServices.getNotificationProvider()?.cancelVPNPermissionNotification(applicationContext)
            VpnStarter.onPermissionReady(shouldStartVpn)
            return
        }

        // User needs to accept the permissions dialog.
        RMLog.logV("VpnPermissionManager: permission needed")
        // Only the prompting path checks the keyguard. The notification path below runs even while
        // the device is locked.
        if (promptUser) {
            // the permissions dialog is not shown while the screen is locked
            val keyguardManager: KeyguardManager? =
                    applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            if (keyguardManager != null && keyguardManager.isKeyguardLocked) {
                RMLog.logV("VpnPermissionManager: delaying user permission as screen is locked")
                // Nothing is recorded before returning, so the dialog appears only on a later call
                // made while unlocked.
                return
            }
        }

        val vpnPermissionIntent = Intent(applicationContext, VpnPermissionActivity::class.java)
        // The system consent intent is carried as the "vpnProfile" extra for VpnPermissionActivity
        // to launch.
        vpnPermissionIntent.putExtra("vpnProfile", vpnIntent)
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity. With MULTIPLE_TASK it always opens a new task instead of reusing
        // an existing one.
        vpnPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        vpnPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

        if (promptUser) {
            RMLog.logV("VpnPermissionManager: ready to show permissions dialog. Already showing = $showingPermissionDialog")
            // only start dialog if it isn't already showing
            if (!showingPermissionDialog) {
                applicationContext.startActivity(vpnPermissionIntent)
                // Set only after startActivity returns. If startActivity throws, the flag stays
                // false.
                showingPermissionDialog = true
            }
        } else {
            // no notification is shown while onboarding is in progress
            if (InternalSettings.getBoolean("onboardingComplete")) {
                // This also sets vpnUserInteractionRequired to true.
                generatePermissionNotificationWithIntent(vpnPermissionIntent)
            } else {
                RMLog.logV("VpnPermissionManager: not showing permission notification as onboarding is in progress")
            }
        }
    }

    /**
     * Returns the permission status to the SDK client
     *
     * @return permission status
     */
    fun getPermissionStatus(): UMSDK.PermissionStatus {
        val isVpnEnabled = PassiveSettings.getBoolean("vpnEnabled")
        // When the VPN feature is off, the result is returned before any call to prepare.
        if (!isVpnEnabled) {
            return UMSDK.PermissionStatus.FEATURE_NOT_ENABLED
        }
        // set vpnUserInteractionRequired to true if VPN is not prepared
        VpnPermissionManager.markUserInteractionRequiredIfPrepared()
        return if (InternalSettings.getBoolean("vpnUserInteractionRequired"))
                UMSDK.PermissionStatus.PERMISSION_REQUIRED
                else UMSDK.PermissionStatus.PERMISSION_GRANTED
    }

    /**
     * This method should be called after the VPN permission is granted to cancel the notification, set the vpnUserInteractionRequired flag to false, and start the VPN.
     */
    fun onVpnPermissionAccepted() {
        RMLog.logV("VpnPermissionManager: VPN is now prepared (permissions dialog accepted)")
        // Cleared before the try block, so a failure below still allows a later dialog.
        showingPermissionDialog = false

        try {
            AppServices.getNotificationProvider()?.cancelVPNPermissionNotification(ContextProvider.getApplicationContext())
            setUserInteractionRequired(false)
            resetRejectedCount()
            // Always true here, so the VPN starts whatever the original caller passed as
            // shouldStartVpn.
            VpnStarter.onPermissionReady(true)
        } catch (e: Exception) {
            RMLog.logE("Exception in VpnPermissionManager.onVpnPermissionAccepted() " + e.message)
        }
    }

    /**
     * This method should be called after the VPN permission has been denied by the user.
     * This method increments a counter that is reset when the permission is granted. The method also sets the vpnUserInteractionRequired flag.
     */
    fun onVpnPermissionDenied() {
        showingPermissionDialog = false
        val vpnPermissionRejectedCount = incrementRejectedCount()
        val vpnPermissionRejectedMaxCount =
                PassiveSettings.getInteger("vpnMaxPermissionRejectedCount")
        RMLog.logV("VpnPermissionManager: User denied VPN permission. Count = $vpnPermissionRejectedCount")
        // Reaching the maximum is only logged here. Example: with a maximum of 3, the third denial
        // gives 3 >= 3.
        if (vpnPermissionRejectedCount >= vpnPermissionRejectedMaxCount) {
            RMLog.logV(
                    "VpnPermissionManager: VPN disabled due to count ($vpnPermissionRejectedCount)" +
                            " >= maximum allowed count ($vpnPermissionRejectedMaxCount)",
            )
        }
        // Set on every denial, whatever the count.
        setUserInteractionRequired(true)
    }

    /**
     * This method should be called when the system has revoked VPN permissions.
     */
    fun onVpnRevoked() {
        // it is necessary to determine whether the user needs to accept permissions. An intent is required to start the VPN. If the vpnProfile intent is null, no additional permissions from the user are required.
        val vpnIntent = prepareVpnIntent()
        // set vpnUserInteractionRequired to true in anticipation of the user needing to accept the prompt
        setUserInteractionRequired(true)
        // Null means this app still holds consent, so the notification opens VpnStartActivity
        // instead of a consent flow.
        if (vpnIntent == null) {
            RMLog.logV("VpnPermissionManager: onVpnRevoked - no permission needed to restart")
            generatePermissionNotification()
        } else {
            RMLog.logV("VpnPermissionManager: onVpnRevoked - permission needed to restart")
            // promptUser=false means only a notification is shown, and none at all until
            // onboarding is complete.
            ensureVpnPermission(false, true)
        }
    }

    /**
     * Marks vpnUserInteractionRequired as true if the VPN service still requires preparation.
     */
    fun markUserInteractionRequiredIfPrepared() {
        // check if VpnService can be prepared. Prepare returns null if the service is prepared or do not require preparation.
        if (prepareVpnIntent() != null) {
            setUserInteractionRequired(true)
        }
    }
}
