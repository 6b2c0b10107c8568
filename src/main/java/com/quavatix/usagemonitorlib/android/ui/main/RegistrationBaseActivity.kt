/*
 * Base activity that runs registration in two ways: a step-by-step zero-config sequence and a
 * manual email and password registration. Subclasses decide what happens next through three
 * abstract callbacks. zeroConfigState walks through the ZCSTATE constants in order,
 * resumeZeroConfig acts on the current step, and a failure broadcast during zero config moves the
 * state on to the next step. SDK results arrive as local broadcasts caught by messageReceiver,
 * which is registered only between onResume and onPause and acknowledges each action it handles.
 * The permission step ends in onRequestPermissionsResult, which stores a pending result that
 * onPostResume replays to continue the sequence.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.onboarding.GuidanceTextActivity
import com.quavatix.usagemonitorlib.android.ui.utils.Logger
import com.quavatix.usagemonitorlib.android.ui.utils.PermissionRequester
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import kotlin.system.exitProcess

abstract class RegistrationBaseActivity: BottomNavigationActivity() {
    /**
     * Set by storeActivityResult and cleared by handleDeferredActivityResult. The next three
     * fields hold the stored values until onPostResume replays them.
     */
    private var hasPendingResult = false
    private var pendingRequestCode = 0
    private var pendingResultCode = 0
    private var pendingData: Intent? = null
    /**
     * Values below ZCSTATE_FINISHED mean zero config is still running. This is how
     * handleRegistrationFailed tells a zero-config failure from a manual one. The value is saved
     * and restored with the instance state.
     */
    private var zeroConfigState = ZCSTATE_CHECK_CONNECTION

    /**
     * Lets subclasses start the sequence again from the connection check, whatever step it had
     * reached.
     */
    protected fun restartZeroConfig() {
        zeroConfigState = ZCSTATE_CHECK_CONNECTION;
        resumeZeroConfig();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so broadcasts are handled only while the
        // activity is resumed. Broadcasts that arrive while it is paused are not acknowledged by
        // this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Replays the result stored by storeActivityResult, so resumeZeroConfig continues from
        // here and not from inside the permission callback.
        if (hasPendingResult) {
            handleDeferredActivityResult(pendingRequestCode, pendingResultCode, pendingData)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the zero-config request code is handled here. The grants are passed to SDKFacade,
        // and the result is stored with result code 0 and no data for onPostResume to act on.
        if (requestCode == REQUEST_CODE_ZERO_CONF_PERMISSIONS) {
            SDKFacade.onRequestPermissionsResult(permissions, grantResults)
            Logger.debug("RegistrationBaseActivity.onRequestPermissionsResult REQUEST_CODE_ZERO_CONF_PERMISSIONS")
            storeActivityResult(requestCode, 0, null)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to ZCSTATE_FINISHED when the key is missing, so a bundle without it is
        // treated as zero config being over.
        zeroConfigState = savedInstanceState.getInt(PROPKEY_ZERO_CONFIG_STATE, ZCSTATE_FINISHED)
    }

    override fun onResume() {
        super.onResume()

        val filter = IntentFilter()
        filter.addAction("ACTION_REGISTRATION_SUCCEEDED")
        filter.addAction("ACTION_REGISTRATION_FAILED")
        filter.addAction("ACTION_SELECT_CLIENT_IDENTIFIER")
        filter.addAction("ACTION_SERVER_DIAGNOSTIC_TESTS_COMPLETE")
        // The receiver listens for exactly these four actions. resendUnacknowledgedBroadcasts runs
        // only after registration, so any broadcast it sends can reach messageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter)
        UMSDK.resendUnacknowledgedBroadcasts()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Stores the current step so onRestoreInstanceState can continue from it after the
        // activity is recreated.
        savedInstanceState.putInt(PROPKEY_ZERO_CONFIG_STATE, zeroConfigState)
        super.onSaveInstanceState(savedInstanceState)
    }

    protected fun showErrorDialog(message: String) {
        MaterialAlertDialogBuilder(this)
            .setTitle(StringResources.getString(R.string.app_name))
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(StringResources.getString(R.string.dialog_okay), null)
            .show()
    }

    protected fun startRegistration(emailAddress: String, password: String) {
        // Marking zero config as finished before registering sends any failure broadcast from this
        // attempt to the manual-error branch of handleRegistrationFailed, instead of advancing a
        // zero-config step.
        zeroConfigState = ZCSTATE_FINISHED
        showRegistrationProgress()
        UMSDK.register(emailAddress, password)
    }

    private val messageReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null) {
                Logger.debug("RegistrationBaseActivity received broadcast " + action)
                when (action) {
                    "ACTION_REGISTRATION_SUCCEEDED" -> {
                        handleRegistrationSucceeded()
                    }

                    "ACTION_REGISTRATION_FAILED" -> {
                        // A missing reason defaults to REG_ERROR_INTERNAL_ERROR, which falls to
                        // the generic error-response message in handleRegistrationFailed.
                        val errorCode = intent.getIntExtra("EXTRA_REGISTRATION_FAILURE_REASON", REG_ERROR_INTERNAL_ERROR)
                        handleRegistrationFailed(errorCode)
                    }

                    "ACTION_SELECT_CLIENT_IDENTIFIER" -> {
                        val screenTitle = intent.getStringExtra("EXTRA_SCREEN_TITLE")
                        val clientIdentifierValues = intent.getStringArrayExtra("EXTRA_CLIENT_IDENTIFIER_VALUES")
                        handleClientIdentifierSelection(screenTitle, clientIdentifierValues)
                    }

                    "ACTION_SERVER_DIAGNOSTIC_TESTS_COMPLETE" -> {
                        // A missing flag counts as passed, and a missing result code becomes an
                        // empty string.
                        val testsPassed = intent.getBooleanExtra("EXTRA_SERVER_DIAGNOSTIC_TESTS_PASSED", true)
                        val result = intent.getStringExtra("EXTRA_SERVER_DIAGNOSTIC_TESTS_RESULT_CODE") ?: ""
                        handleServerDiagnosticsResult(testsPassed, result)
                    }

                    else -> {
                        // Unrecognised actions return here and skip acknowledgeBroadcast below.
                        return
                    }
                }

                // Reached only for the four handled actions, after their handler has run.
                UMSDK.acknowledgeBroadcast(intent)
            }
        }
    }

    private fun showClientIdentifierChooser(screenTitle: String?, clientIdentifierValues: Array<String>?) {
        // With no values to offer, zero config is marked finished and the subclass is asked for
        // manual registration instead.
        if (clientIdentifierValues != null) {
            val dialogBuilder = MaterialAlertDialogBuilder(this)
            dialogBuilder.setTitle(screenTitle)
                .setItems(clientIdentifierValues) {
                        _, which -> onClientIdentifierChosen(clientIdentifierValues, which)
                }
            .show()
        } else {
            zeroConfigState = ZCSTATE_FINISHED
            onRegistrationNeeded()
        }
    }

    private fun onServerDiagnosticsClicked() {
        runServerDiagnostics()
    }

    private fun handleRegistrationSucceeded() {
        Logger.debug("RegistrationBaseActivity.handleRegistrationSucceededBroadcast")

        // A running AccountMeterSdk is stopped once registration succeeds.
        if (AccountMeterSdk.isActive()) {
            AccountMeterSdk.stop()
        }

        // Both progress dialogs are dismissed because success can follow either zero config or
        // manual registration.
        MessageDialogFragment.dismissByTag(this, TAG_ZERO_CONFIG_PROGRESS)
        MessageDialogFragment.dismissByTag(this, TAG_REGISTRATION_PROGRESS)
        zeroConfigState = ZCSTATE_FINISHED
        onRegistrationComplete()
    }

    /**
     * Reached from the close button of the no-connection dialog. Without a registered user the
     * process exits; otherwise the subclass gets onRegistrationNeeded.
     */
    private fun exitOrContinue() {
        if (!UMSDK.isUserRegistered()) {
            exitProcess(0)
        } else {
            onRegistrationNeeded()
        }

    }

    private fun resumeZeroConfig() {
        Logger.debug("RegistrationBaseActivity.resumeZeroConfig state = $zeroConfigState")

        // Each branch either advances the step and calls itself again, or starts something
        // asynchronous whose result later comes back here or to handleRegistrationFailed. For
        // example, with a network and all permissions already granted, the state goes from 0 to 1
        // to 2 in one call, and then the referrer registration starts.
        when(zeroConfigState) {
            ZCSTATE_CHECK_CONNECTION -> {
                if (SDKFacade.haveNetworkConnection(this)) {
                    ++zeroConfigState
                    resumeZeroConfig()
                } else {
                    // Without a network the state stays at ZCSTATE_CHECK_CONNECTION. Retry checks
                    // again through resumeZeroConfig, and Close goes to exitOrContinue.
                    val dialogBuilder = MaterialAlertDialogBuilder(this)
                    dialogBuilder.setTitle(StringResources.getString(R.string.app_name))
                        .setMessage(StringResources.getString(R.string.connection_dialog_message))
                        .setCancelable(false)
                        .setPositiveButton(StringResources.getString(R.string.connection_dialog_retry)
                        ) { _, _ -> onConnectionRetry() }
                        .setNegativeButton(StringResources.getString(R.string.connection_dialog_close)
                        ) { _, _ -> onConnectionDialogClose() }
                    dialogBuilder.show()
                }
            }

            ZCSTATE_NEEDS_PERMISSIONS -> {
                // The step advances before the guidance screen is launched. So when onPostResume
                // replays the permission result, resumeZeroConfig goes straight to the referrer
                // registration, whatever was granted.
                ++zeroConfigState
                if (!SDKFacade.haveAllPermissionsForZeroConfig(this)) {
                    Logger.debug("RegistrationBaseActivity.startZeroConfig - permissions needed")
                    val title = StringResources.getString(R.string.zero_config_guidance_title)
                    val text = StringResources.getString(R.string.zero_config_guidance_body_text)
                    val nextButtonLabel = StringResources.getString(R.string.onboarding_next_button_label)
                    // The guidance screen returns through zeroConfigPermissionLauncher, which then
                    // requests the zero-config permissions.
                    GuidanceTextActivity.start(
                        this,
                        title,
                        text,
                        null,
                        nextButtonLabel,
                        zeroConfigPermissionLauncher
                    )
                } else {
                    resumeZeroConfig()
                }
            }

            ZCSTATE_REGISTER_FROM_REFERRER -> {
                // The state stays at this step until a broadcast handler changes it.
                showZeroConfigProgress()
                SDKFacade.registerWithZeroConfigFromReferrer()
            }

            else -> {
                // Covers ZCSTATE_FINISHED and any out-of-range value.
                zeroConfigState = ZCSTATE_FINISHED
                onZeroConfigFailed()
            }
        }
    }

    /**
     * Unlike showErrorDialog, this dialog offers a second button that starts the server diagnostic
     * tests.
     */
    private fun showNetworkIoError() {
        val dialogBuilder = MaterialAlertDialogBuilder(this)
        dialogBuilder.setTitle(StringResources.getString(R.string.app_name))
            .setMessage(StringResources.getString(R.string.register_errormessage_network_io_error))
            .setCancelable(false)
            .setPositiveButton(StringResources.getString(R.string.dialog_okay), null)
            .setNegativeButton(StringResources.getString(R.string.server_diagnostics_button_label)
            ) { _, _ -> onServerDiagnosticsClicked() }
        dialogBuilder.show()
    }

    private fun showRegistrationProgress() {
        MessageDialogFragment.show(
            this,
            StringResources.getString(R.string.register_progress_message),
            TAG_REGISTRATION_PROGRESS
        )
    }

    private fun showZeroConfigProgress() {
        MessageDialogFragment.show(
            this,
            StringResources.getString(R.string.zero_config_progress_message),
            TAG_ZERO_CONFIG_PROGRESS
        )
    }

    private fun runServerDiagnostics() {
        MessageDialogFragment.show(
            this,
            StringResources.getString(R.string.server_diagnostics_progress_text),
            TAG_SERVER_DIAGNOSTIC_TESTS_PROGRESS
        )

        // The progress dialog shown above is dismissed by handleServerDiagnosticsResult when the
        // completion broadcast arrives.
        SDKFacade.runServerDiagnosticTests()
    }

    private fun handleRegistrationFailed(errorCode: Int) {
        Logger.debug("RegistrationBaseActivity.handleRegistrationFailedBroadcast mZeroConfigState = $zeroConfigState")

        // The error code is not used on this path. For example, a failure at
        // ZCSTATE_REGISTER_FROM_REFERRER (2) moves the state to 3, which is ZCSTATE_FINISHED, so
        // onZeroConfigFailed is called.
        if (zeroConfigState < ZCSTATE_FINISHED) {
            MessageDialogFragment.dismissByTag(this, TAG_ZERO_CONFIG_PROGRESS)
            MessageDialogFragment.dismissByTag(this, TAG_REGISTRATION_PROGRESS)
            ++zeroConfigState

            if (zeroConfigState < ZCSTATE_FINISHED) {
                resumeZeroConfig()
            } else {
                onZeroConfigFailed()
            }
        } else {
            // For a manual registration failure, only the registration dialog is open. The error
            // code chooses the message, then the subclass is asked for registration again.
            MessageDialogFragment.dismissByTag(this, TAG_REGISTRATION_PROGRESS)

            val msg: String
            when (errorCode) {
                REG_ERROR_INVALID_CREDENTIALS -> {
                    msg = StringResources.getString(R.string.register_errormessage_invalidcredentials)
                    showErrorDialog(msg)
                }

                REG_ERROR_NETWORK_IO -> {
                    // Offers to run the server diagnostic tests
                    showNetworkIoError()
                }

                REG_ERROR_UNKNOWN_RESPONSE -> {
                    msg = StringResources.getString(R.string.register_errormessage_unknownresponse)
                    showErrorDialog(msg)
                }

                else -> {
                    msg = StringResources.getString(R.string.register_errormessage_errorresponse)
                    showErrorDialog(msg)
                }
            }

            onRegistrationNeeded()
        }
    }

    /**
     * Only one pending result is kept, so a second call before onPostResume overwrites the first.
     */
    private fun storeActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hasPendingResult = true
        pendingRequestCode = requestCode
        pendingResultCode = resultCode
        pendingData = data
    }

    private fun onConnectionRetry() {
        resumeZeroConfig()
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts. The
     * guidance screen's result is ignored and the permissions are requested unconditionally.
     */
    private val zeroConfigPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        PermissionRequester.request(this, SDKFacade.androidPermissionsForZeroConfig,
            REQUEST_CODE_ZERO_CONF_PERMISSIONS)
    }

    private fun handleClientIdentifierSelection(screenTitle: String?, clientIdentifierValues: Array<String>?) {
        MessageDialogFragment.dismissByTag(this, TAG_ZERO_CONFIG_PROGRESS)
        MessageDialogFragment.dismissByTag(this, TAG_REGISTRATION_PROGRESS)
        showClientIdentifierChooser(screenTitle, clientIdentifierValues)
    }

    private fun handleServerDiagnosticsResult(testsPassed: Boolean, resultCode: String) {
        MessageDialogFragment.dismissByTag(this, TAG_SERVER_DIAGNOSTIC_TESTS_PROGRESS)

        val msg: String = if (testsPassed) {
            StringResources.getString(R.string.server_diagnostics_no_issues)
        } else {
            // On failure the result code follows the resource text after a single space.
            StringResources.getString(R.string.server_diagnostics_result_text) + " " + resultCode
        }

        // showErrorDialog is reused for both outcomes, including the no-issues message.
        showErrorDialog(msg)
    }

    private fun onClientIdentifierChosen(clientIdentifierValues: Array<String>?, which: Int) {
        // which is the index of the tapped item in the same array that was passed to setItems.
        val clientIdentifier = clientIdentifierValues?.get(which)
        if (clientIdentifier != null) {
            showRegistrationProgress()
            UMSDK.selectClientIdentifier(clientIdentifier)
        }
    }

    private fun handleDeferredActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hasPendingResult = false
        // The stored result code and data are never read; only the request code decides whether
        // zero config resumes.
        if (requestCode == REQUEST_CODE_ZERO_CONF_PERMISSIONS) {
            resumeZeroConfig()
        }
    }

    private fun onConnectionDialogClose() {
        exitOrContinue()
    }

    /**
     * Called when the user must register manually: after an identifier broadcast with no values,
     * after closing the connection dialog while registered, or after a manual registration
     * failure.
     */
    protected abstract fun onRegistrationNeeded()
    /**
     * Called after a success broadcast, once both progress dialogs are dismissed and the state is
     * finished.
     */
    protected abstract fun onRegistrationComplete()
    /**
     * Called when zero config gives up: either a failure moved the state to ZCSTATE_FINISHED, or
     * resumeZeroConfig was entered at a finished or unknown step.
     */
    protected abstract fun onZeroConfigFailed()

    companion object {
        private const val PROPKEY_ZERO_CONFIG_STATE = "zero_config_state"
        private const val TAG_ZERO_CONFIG_PROGRESS = "zc_progress_dialog"
        private const val TAG_REGISTRATION_PROGRESS = "registration_progress_dialog"
        private const val TAG_SERVER_DIAGNOSTIC_TESTS_PROGRESS = "server_diagnostic_tests_progress_dialog"
        // Passed to PermissionRequester.request and matched in onRequestPermissionsResult and
        // handleDeferredActivityResult.
        private const val REQUEST_CODE_ZERO_CONF_PERMISSIONS = 2

        // Zero-config steps, run in this order
        private const val ZCSTATE_CHECK_CONNECTION = 0
        private const val ZCSTATE_NEEDS_PERMISSIONS = 1
        private const val ZCSTATE_REGISTER_FROM_REFERRER = 2
        // Must stay the highest value, because the code compares against it with less-than and
        // reaches it by incrementing from the last step.
        private const val ZCSTATE_FINISHED = 3

        // Values of EXTRA_REGISTRATION_FAILURE_REASON. Only the first three get their own
        // handling; any other value, including REG_ERROR_INTERNAL_ERROR, gets the generic message.
        private const val REG_ERROR_INVALID_CREDENTIALS = 0
        private const val REG_ERROR_NETWORK_IO = 1
        private const val REG_ERROR_UNKNOWN_RESPONSE = 2
        private const val REG_ERROR_INTERNAL_ERROR = 3
    }
}
