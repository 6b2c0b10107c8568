/*
 * Builds a help screen from a view-binding layout. onCreate reads the support phone number, the
 * support email and a support-screen flag from PassiveSettings, fills the titles and texts from
 * string resources, and sets up the bottom navigation. Each button gets a click listener only when
 * its setting allows it. Each listener goes through a small private handler that opens a dialer,
 * opens an email intent or starts SupportPasscodeActivity.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.MainHelpActivityBinding
import com.quavatix.usagemonitorlib.android.ui.utils.ContactIntents
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class MainHelpActivity: BottomNavigationActivity() {
    private lateinit var binding: MainHelpActivityBinding
    /**
     * Read once in onCreate. When it is null or empty the call button is hidden, so
     * dialSupportNumber is only reached with a non-empty number.
     */
    private var supportPhoneNumber: String? = null
    /**
     * Read once in onCreate. When it is null or empty the email button is hidden.
     */
    private var supportEmail: String? = null

    private fun onSupportButtonClicked(view: View) {
        openSupportPasscode()
    }

    private fun onCallButtonClicked(view: View) {
        dialSupportNumber()
    }

    private fun onEmailButtonClicked(view: View) {
        emailSupport()
    }

    private fun dialSupportNumber() {
        // The let block skips the intent entirely when the number is null.
        supportPhoneNumber?.let { ContactIntents.dial(this, it) }
    }

    private fun emailSupport() {
        // Passes two empty strings for the last two ContactIntents.email arguments.
        supportEmail?.let { ContactIntents.email(this, it, "", "") }
    }

    private fun openSupportPasscode() {
        val intent = Intent(this, SupportPasscodeActivity::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both values must be read before the checks at the end of onCreate, which use them to
        // choose between attaching a listener and hiding the button.
        supportPhoneNumber = PassiveSettings.getString("supportPhoneNumber")
        supportEmail = PassiveSettings.getString("supportEmail")

        binding = MainHelpActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.topAppBar.toolbar)

        title = StringResources.getString(R.string.title_main_help)

        // Set up title and text strings
        binding.contactSupportTitle.text = StringResources.getFormattedString(R.string.main_help_screen_contact_support_title, StringResources.getString(R.string.app_name))
        // The body text, like the title above it, is a format string that takes the app name as
        // its only argument.
        binding.contactSupportText.text = StringResources.getFormattedString(R.string.main_help_screen_contact_support_body_text, StringResources.getString(R.string.app_name))
        binding.callButton.text = StringResources.getString(R.string.main_help_screen_contact_support_call_button)
        binding.emailButton.text = StringResources.getString(R.string.main_help_screen_contact_support_email_button)
        binding.supportInfoTitle.text = StringResources.getString(R.string.main_help_screen_support_info_title)
        binding.supportInfoText.text = StringResources.getString(R.string.main_help_screen_support_info_body_text)
        binding.supportInfoButton.text = StringResources.getString(R.string.main_help_screen_support_info_button)

        val bottomNavigationDrawer = binding.bottomNavigationBinding.navigationDrawer
        val bottomNavigationBar = binding.bottomNavigationBinding.bottomAppBar
        val scrim = binding.bottomNavigationBinding.scrim
        // initBottomNavigation comes from BottomNavigationActivity and receives the drawer, bar
        // and scrim from the included bottom navigation layout.
        initBottomNavigation(bottomNavigationDrawer, bottomNavigationBar, scrim)

        // When supportScreenEnabled is false, the separators and the contact layout are set to
        // GONE, so they take no space. The support info button also gets no listener, so
        // SupportPasscodeActivity cannot be started from here.
        if (!PassiveSettings.getBoolean("supportScreenEnabled")) {
            binding.helpSeparator.visibility = View.GONE
            binding.contactSupportInfoLayout.visibility = View.GONE
            binding.supportInfoSeparator.visibility = View.GONE
        } else {
            // Set up button click handlers
            binding.supportInfoButton.setOnClickListener { onSupportButtonClicked(it) }
        }

        // isNullOrEmpty treats an empty number the same as a missing one, and both hide the call
        // button.
        if (!supportPhoneNumber.isNullOrEmpty()) {
            binding.callButton.setOnClickListener { onCallButtonClicked(it) }
        } else {
            binding.callButton.visibility = View.GONE
        }

        if (!supportEmail.isNullOrEmpty()) {
            binding.emailButton.setOnClickListener { onEmailButtonClicked(it) }
        } else {
            binding.emailButton.visibility = View.GONE
        }
    }
}
