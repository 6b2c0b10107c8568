/*
 * Support screen that shows the app version, the last upload time and the passive settings
 * revision. Its buttons email support data, run server diagnostics and open the keep-alive testing
 * and compliance screens. While the screen is resumed it listens through LocalBroadcastManager:
 * onResume registers messageReceiver, asks UMSDK to resend unacknowledged broadcasts and fills in
 * the info, and onPause unregisters it. State updates refresh the info. A diagnostics-complete
 * broadcast replaces the progress dialog opened by onServerDiagnosticTests with an outcome dialog.
 * Broadcasts that the receiver handles are acknowledged back to UMSDK.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.SupportDataBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.ContactIntents
import com.quavatix.usagemonitorlib.android.ui.utils.DateFormatter
import com.quavatix.usagemonitorlib.android.ui.utils.Logger
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import java.util.Date

class SupportDataActivity : BaseActionBarActivity() {
    companion object {
        /**
         * Prefix for the debug log message written by populateInfo.
         */
        private const val TAG = "SupportDataActivity"
    }

    private lateinit var binding: SupportDataBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SupportDataBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = StringResources.getString(R.string.title_support_data)

        binding.appVersionLabel.text = StringResources.getString(R.string.support_data_app_version)
        binding.lastUploadLabel.text = StringResources.getString(R.string.support_data_last_upload)
        binding.passiveSettingsLabel.text = StringResources.getString(R.string.support_data_passive_settings_revision)

        binding.settingsDataSendButton.text = StringResources.getString(R.string.support_data_send_data_button)
        binding.settingsDataSendButton.setOnClickListener { sendSupportData() }

        // Only the text is set here; this class attaches no click listener to this button, and the
        // diagnostics start from onServerDiagnosticTests.
        binding.serverDiagnosticTestsButton.text = StringResources.getString(R.string.server_diagnostics_support_button)

        binding.keepAliveTestsButton.text = StringResources.getString(R.string.keep_alive_support_button)
        binding.keepAliveTestsButton.setOnClickListener { openKeepAliveTesting() }

        binding.complianceDataButton.text = StringResources.getString(R.string.compliance_data_button)
        binding.complianceDataButton.setOnClickListener { openCompliance() }
    }

    /**
     * The view argument is not read. Shows a progress dialog tagged server_diagnostics_progress,
     * then starts the tests; the receiver closes that dialog when
     * ACTION_SERVER_DIAGNOSTIC_TESTS_COMPLETE arrives.
     */
    fun onServerDiagnosticTests(view: View) {
        MessageDialogFragment.show(this, StringResources.getString(R.string.server_diagnostics_progress_text), "server_diagnostics_progress")
        SDKFacade.runServerDiagnosticTests()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so broadcasts sent while the screen is paused
        // are not received here and stay unacknowledged.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)
    }

    override fun onResume() {
        super.onResume()

        // Register to receive system messages
        val intentFilter = IntentFilter()
        intentFilter.addAction("ACTION_UPDATE_STATE")
        intentFilter.addAction("ACTION_SERVER_DIAGNOSTIC_TESTS_COMPLETE")
        // Registration comes before the resend request below so that resent broadcasts reach
        // messageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter)

        // Get any missing broadcasts
        UMSDK.resendUnacknowledgedBroadcasts()

        // The info is refreshed on every resume, not only on ACTION_UPDATE_STATE.
        populateInfo()
    }

    /**
     * Created once with the activity, so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // A null action does nothing but still reaches the acknowledgement below; only
                // unrecognised actions return before it.
                null -> {}
                "ACTION_UPDATE_STATE" -> {
                    // Refresh our view when we get a notification that the state has been updated
                    populateInfo()
                }
                "ACTION_SERVER_DIAGNOSTIC_TESTS_COMPLETE" -> {
                    // Extract extras
                    val testsPassed = intent.getBooleanExtra("EXTRA_SERVER_DIAGNOSTIC_TESTS_PASSED", true)
                    // A missing passed flag counts as passed. A missing result code becomes an
                    // empty string, which leaves only a trailing space after the failure text.
                    val resultCode = intent.getStringExtra("EXTRA_SERVER_DIAGNOSTIC_TESTS_RESULT_CODE") ?: ""

                    // Show test information
                    showDiagnosticsOutcome(testsPassed, resultCode)
                }
                // Other actions are left unacknowledged
                else -> return
            }

            UMSDK.acknowledgeBroadcast(intent)
        }
    }

    private fun showMessageDialog(message: String) {
        // The dialog cannot be cancelled, so it closes only through the OK button, whose null
        // listener just dismisses it.
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(StringResources.getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(StringResources.getString(R.string.dialog_okay), null)

        builder.show()
    }

    private fun showDiagnosticsOutcome(testsPassed: Boolean, resultCode: String) {
        // Uses the same tag as onServerDiagnosticTests, so the progress dialog is gone before the
        // result appears.
        MessageDialogFragment.dismissByTag(this, "server_diagnostics_progress")
        // On failure the result code is appended after a space; code X gives the failure text
        // followed by " X".
        var message = if (testsPassed) {
            StringResources.getString(R.string.server_diagnostics_no_issues)
        } else {
            StringResources.getString(R.string.server_diagnostics_result_text) +
            " " +
            resultCode
        }

        showMessageDialog(message)
    }

    private fun openKeepAliveTesting() {
        val intent = Intent(this, KeepAliveTestingActivity::class.java)
        startActivity(intent)
    }

    private fun openCompliance() {
        val intent = Intent(this, ComplianceActivity::class.java)
        startActivity(intent)
    }

    private fun sendSupportData() {
        // Get the support email address
        val supportEmail = PassiveSettings.getString("supportEmail")
        // Without a supportEmail passive setting, the send button does nothing.
        if (supportEmail != null) {
            // Open an email to send the support data
            ContactIntents.email(
                this,
                supportEmail,
                StringResources.getString(R.string.support_data_email_subject),
                SDKFacade.supportData
            )
        }
    }

    private fun populateInfo() {
        // Get the version information
        var version = ""
        try {
            // The version stays empty when the package lookup throws or versionName is null.
            version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.debug("$TAG exception getting version ${e.message}")
        }
        binding.appVersion.text = version

        // Display the last upload time (if set)
        var uploadTime = ""
        val time = UMSDK.getLastUploadTime()
        // Zero or negative times leave the label blank; positive values are read by Date as epoch
        // milliseconds.
        if (time > 0) {
            uploadTime = DateFormatter.format(Date(time))
        }
        binding.lastUploadTime.text = uploadTime

        // Display the passive settings revision number
        binding.passiveSettingsRevision.text = PassiveSettings.getInteger("revision").toString()
    }

}
