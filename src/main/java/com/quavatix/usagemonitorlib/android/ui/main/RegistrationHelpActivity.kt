/*
 * Shows a static help screen whose title, heading, body and button labels all come from
 * StringResources. It offers a support email button only when the configured support address
 * string is non-empty. Tapping the button hands that address to ContactIntents.email.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import android.view.View
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.RegistrationHelpActivityBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.ContactIntents
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

internal class RegistrationHelpActivity : BaseActionBarActivity() {

    private lateinit var binding: RegistrationHelpActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RegistrationHelpActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = StringResources.getString(R.string.title_registration_help)

        binding.supportTitle.text = StringResources.getString(R.string.reg_help_contact_support_title)
        binding.supportText.text = StringResources.getString(R.string.reg_help_contact_support_body_text)
        binding.supportEmailButton.text = StringResources.getString(R.string.reg_help_contact_support_email_button)

        // Hide the button when no support email is configured
        if (StringResources.getString(R.string.pre_registration_support_email).isEmpty()) {
            binding.supportEmailButton.visibility = View.GONE
        }
        else {
            // The listener is attached only in this branch, so a hidden button never has a click
            // handler.
            binding.supportEmailButton.setOnClickListener { sendSupportEmail() }
        }
    }

    private fun sendSupportEmail() {
        // The address is read again at click time rather than kept from onCreate, and two empty
        // strings follow it in the ContactIntents call.
        val email = StringResources.getString(R.string.pre_registration_support_email)
        ContactIntents.email(this, email, "", "")
    }
}
