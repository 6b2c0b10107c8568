/*
 * Hosts a WebView screen that extends AccountMeterSetupActivity for connecting or disconnecting
 * one service, picked by two intent extras. onCreate inflates the layout, titles the toolbar from
 * the service info, hands the web view, service id and mode to c1, and wires the buttons and
 * banner. The overridden members only change views: progress indicator, banner, message text, and
 * which of the continue and login-help buttons shows. g1 and a1 also set or clear
 * currentProfileName, which the help dialog and diagnostics text read. viewBinding and bannerView
 * are assigned in onCreate, so every other member that touches them works only after it runs.
 */
package com.quavatix.usagemonitorlib.android.ui.accountmeter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountMeterSetupActivity
import com.quavatix.accountmeter.sdk.external.AccountProfile
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.WebViewBinding
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class WebViewActivity : AccountMeterSetupActivity() {
    /**
     * Late-initialised in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: WebViewBinding
    private lateinit var bannerView: MaterialCardView

    /**
     * Empty means no profile is known; g1 sets it, a1 clears it, and the help dialog and
     * sendDiagnostics read it.
     */
    private var currentProfileName: String = ""

    /**
     * A null listener on the only button just dismisses the dialog.
     */
    private fun showDataSentDialog() {
        MaterialAlertDialogBuilder(this).apply {
            setTitle(StringResources.getString(R.string.data_sent_dialog_title))
            setMessage(StringResources.getString(R.string.data_sent_dialog_message))
            setPositiveButton(StringResources.getString(R.string.dialog_okay), null)
            show()
        }
    }

    /**
     * With a profile name set, the message is the formatted profile line, a blank line, the
     * description and the reported-fields text; with an empty name only the last two are joined.
     */
    private fun showHelpDialog() {
        val reportedFields = StringResources.getString(R.string.help_dialog_reported_fields)

        val messageString =
                if (currentProfileName.isNotEmpty()) {
                    StringResources.getFormattedString(
                            R.string.help_dialog_profile_message,
                            currentProfileName
                    ) +
                            "\n\n" +
                            StringResources.getString(R.string.help_dialog_description) +
                            reportedFields
                } else {
                    StringResources.getString(R.string.help_dialog_description) + reportedFields
                }

        MaterialAlertDialogBuilder(this).apply {
            setTitle(StringResources.getString(R.string.help_dialog_title))
            setMessage(messageString)
            // Send runs sendDiagnostics; Cancel has a null listener, so it only dismisses.
            setPositiveButton(StringResources.getString(R.string.dialog_button_send)) { _, _ ->
                sendDiagnostics()
            }
            setNegativeButton(StringResources.getString(R.string.dialog_button_cancel), null)
            show()
        }
    }

    /**
     * The confirmation dialog is shown as soon as the e1 call returns, whatever that call did.
     */
    private fun sendDiagnostics() {
        e1("User send diagnostic data from screen", buildDiagnosticsInfo(currentProfileName))
        showDataSentDialog()
    }

    private fun showLoginHelpDialog() {
        MaterialAlertDialogBuilder(this).apply {
            setTitle(StringResources.getString(R.string.log_in_help_dialog_title))
            // The app name is formatted into the message.
            setMessage(
                    StringResources.getFormattedString(
                            R.string.log_in_help_dialog_message,
                            StringResources.getString(R.string.app_name)
                    )
            )
            setPositiveButton(StringResources.getString(R.string.dialog_okay), null)
            show()
        }
    }

    /**
     * Maps a WebSettings cache-mode constant to its name for the diagnostics text; any unlisted
     * value is written as its number.
     */
    private fun cacheModeName(cacheMode: Int): String =
            when (cacheMode) {
                WebSettings.LOAD_CACHE_ELSE_NETWORK -> "LOAD_CACHE_ELSE_NETWORK"
                WebSettings.LOAD_DEFAULT -> "LOAD_DEFAULT"
                WebSettings.LOAD_NO_CACHE -> "LOAD_NO_CACHE"
                WebSettings.LOAD_CACHE_ONLY -> "LOAD_CACHE_ONLY"
                else -> cacheMode.toString()
            }

    /**
     * Each call builds a new dialog with every box unchecked; the listener mirrors each toggle
     * into checkedItems.
     */
    private fun showProfileSelectionDialog(profiles: ArrayList<AccountProfile>) {
        val profileNames: Array<CharSequence> = Array(profiles.size) { profiles[it].name }

        val profilesLength = profileNames.size
        val checkedItems = BooleanArray(profilesLength) { false }
        // Filled only when Continue is pressed, so it is still empty if the dialog is left any
        // other way.
        val selectedProfileIds = arrayListOf<String>()

        val dialogBuilder =
                MaterialAlertDialogBuilder(this).apply {
                    setTitle(
                            StringResources.getString(
                                    R.string.account_meter_select_profiles_dialog_title
                            )
                    )
                    setMultiChoiceItems(profileNames, checkedItems) { _, which, isChecked ->
                        checkedItems[which] = isChecked
                    }
                    setPositiveButton(StringResources.getString(R.string.continue_button_label)) { _, _ ->
                        for (j in 0 until profilesLength) {
                            if (checkedItems[j]) {
                                selectedProfileIds.add(profiles[j].id)
                            }
                        }
                        d1(viewBinding.webView, selectedProfileIds)
                    }
                    // Back and outside taps cannot dismiss the dialog, so the user must choose
                    // Continue or Cancel, and Cancel finishes the activity.
                    setCancelable(false)
                    setNegativeButton(StringResources.getString(R.string.cancel_button_label)) { _, _ -> finish() }
                }

        dialogBuilder.show()
    }

    /**
     * Reads the web view's state at call time. Only whether the profile name is empty is reported,
     * never the name itself.
     */
    private fun buildDiagnosticsInfo(profileName: String?): String {
        val webView = viewBinding.webView
        val title = webView.title
        val continueButtonIsVisible = viewBinding.continueButton.visibility == View.VISIBLE
        val profileNameIsEmpty = profileName.isNullOrEmpty()
        val currentUrl = webView.url
        val originalUrl = webView.originalUrl
        // Progress is a percentage from 0 to 100.
        val pageProgress = webView.progress.toString()
        val javaScriptEnabled = webView.settings.javaScriptEnabled
        val cacheMode = cacheModeName(webView.settings.cacheMode)
        val privateBrowsingIsEnabled = webView.isPrivateBrowsingEnabled
        val domStorageEnabled = webView.settings.domStorageEnabled
        val userAgentString = webView.settings.userAgentString
        // A null title or URL appears as the text null in the string templates.
        return "title: $title, " +
                "continueButtonIsVisible: $continueButtonIsVisible, " +
                "profileNameIsEmpty: $profileNameIsEmpty, " +
                "currentUrl: $currentUrl, " +
                "originalUrl: $originalUrl, " +
                "pageProgress: $pageProgress, " +
                "javaScriptEnabled: $javaScriptEnabled, " +
                "cacheMode: $cacheMode, " +
                "privateBrowsingEnabled: $privateBrowsingIsEnabled, " +
                "domStorageEnabled: $domStorageEnabled, " +
                "userAgent: $userAgentString"
    }

    /**
     * Shows the progress indicator; h1 hides it again.
     */
    override fun b1() {
        viewBinding.progressIndicator.show()
    }

    override fun h1() {
        viewBinding.progressIndicator.hide()
    }

    override fun i1(profiles: ArrayList<AccountProfile>) {
        // With zero or one profile nothing happens here; only two or more open the selection
        // dialog.
        if (profiles.size > 1) {
            showProfileSelectionDialog(profiles)
        }
    }

    override fun f1(message: String) {
        // The banner stays visible until Z0 runs or its OK button is pressed.
        bannerView.visibility = View.VISIBLE
        viewBinding.banner.messageText.text = message
    }

    override fun Z0() {
        bannerView.visibility = View.GONE
    }

    /**
     * Nothing in this class hides the message view again once it is shown.
     */
    override fun j1(message: String) {
        viewBinding.messageView.text = message
        viewBinding.messageView.visibility = View.VISIBLE
    }

    override fun a1() {
        // INVISIBLE keeps the button's layout space, so the two buttons swap without shifting the
        // layout.
        viewBinding.continueButton.setVisibility(View.INVISIBLE)
        viewBinding.loginHelpButton.setVisibility(View.VISIBLE)

        // Clearing the name makes the help dialog drop its profile line.
        currentProfileName = ""
    }

    override fun g1(profileName: String) {
        viewBinding.loginHelpButton.setVisibility(View.INVISIBLE)
        viewBinding.continueButton.setVisibility(View.VISIBLE)

        currentProfileName = profileName
        // An empty name gives the plain continue label; any other name is formatted into the
        // label.
        if (profileName.isEmpty()) {
            viewBinding.continueButton.text =
                    StringResources.getString(R.string.continue_button_label)
        } else {
            viewBinding.continueButton.text =
                    StringResources.getFormattedString(
                            R.string.continue_as_profile_button_label,
                            profileName
                    )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before any other step, since every later step and all the
        // overrides use it.
        viewBinding = WebViewBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // A missing extra becomes an empty id, which is passed to both getServiceInfo and c1.
        val serviceId = intent.getStringExtra("service_id") ?: ""

        with(viewBinding) {
            topAppBar.toolbar.let { toolbar ->
                setSupportActionBar(toolbar)
                this@WebViewActivity.title = AccountMeterSdk.getServiceInfo(serviceId).title
                supportActionBar?.setDisplayHomeAsUpEnabled(true)

                progressIndicator.let { indicator ->
                    indicator.contentDescription =
                            StringResources.getString(R.string.progress_indicator_desc)
                    // Shown from the start; b1 and h1 toggle it later.
                    indicator.show()
                }

                toolbar.setNavigationOnClickListener {
                    // e1 gets a fixed message and null as its second argument before the activity
                    // finishes.
                    e1("User pressed Back button during connection", null)
                    finish()
                }
            }

            // Any value other than "connect", including a missing extra, selects DISCONNECT.
            val processorMode =
                    if (intent.getStringExtra("service_processor_mode") == "connect")
                            AccountMeterSetupActivity.ProcessorMode.CONNECT
                    else AccountMeterSetupActivity.ProcessorMode.DISCONNECT
            c1(webView, serviceId, processorMode)

            loginHelpButton.let { loginHelpBtn ->
                loginHelpBtn.text = StringResources.getString(R.string.login_help_button_label)

                loginHelpBtn.setOnClickListener { showLoginHelpDialog() }
            }

            helpButton.let { helpBtn ->
                helpBtn.text = StringResources.getString(R.string.profile_help_button_label)

                helpBtn.setOnClickListener { showHelpDialog() }
            }

            with(continueButton) {
                // Stays hidden until g1 makes it visible.
                setVisibility(View.INVISIBLE)
                setOnClickListener {
                    // Y0 runs first, then MainActivity starts; this activity is not finished here.
                    this@WebViewActivity.Y0()

                    startActivity(
                            Intent(
                                    this@WebViewActivity,
                                    com.quavatix.usagemonitorlib.android.ui.main.MainActivity::class
                                            .java
                            )
                    )
                }
            }

            // Assigned only here, so f1, Z0 and the OK button need onCreate to have reached this
            // line.
            bannerView = banner.root

            banner.okButton.let { okButton ->
                okButton.text = StringResources.getString(R.string.dialog_okay)
                // Hides the banner the same way Z0 does.
                okButton.setOnClickListener { bannerView.visibility = View.GONE }
            }
        }
    }

    companion object
}
