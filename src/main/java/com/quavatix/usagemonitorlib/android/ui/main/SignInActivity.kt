/*
 * Shows a sign-in form with an email-or-invite-code field and, when the register_with_password
 * resource is true, a password field. It passes the cleaned input to the base activity's
 * startRegistration. onCreate inflates the binding, reads the flag and builds the views. The
 * register button, and Enter on the last visible field, both lead to validateAndRegister. The form
 * is disabled while a registration runs and enabled again through onRegistrationNeeded; completion
 * or a zero-config failure closes the screen. Field text survives recreation through the
 * saved-state bundle under the two companion keys.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.SignInBinding
import com.quavatix.usagemonitorlib.android.ui.utils.InputValidator
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * Sign-in screen taking an email address or invite code and, if configured, a password.
 */
class SignInActivity : RegistrationBaseActivity() {
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both sides must use
     * these same constants.
     */
    companion object {
        private const val EMAIL = "email_address"
        private const val PASSWORD = "password"
    }

    /**
     * Set from a boolean resource in onCreate; decides whether the password field is shown, which
     * field gets the Enter listener and whether the password is validated.
     */
    private var registerWithPassword = false
    private lateinit var binding: SignInBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SignInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        // Must be read before initViews, which branches on it.
        registerWithPassword = resources.getBoolean(R.bool.register_with_password)
        initViews(savedInstanceState)
    }

    override fun onRegistrationNeeded() {
        // Enables again the inputs that validateAndRegister disabled before calling
        // startRegistration.
        setFormEnabled(true)
    }

    /**
     * Registration process succeeded.
     */
    override fun onRegistrationComplete() {
        // Gives the launching activity RESULT_FIRST_USER before closing.
        setResult(RESULT_FIRST_USER)
        finish()
    }

    override fun onZeroConfigFailed() {
        // Closes without calling setResult, so the caller receives the default cancelled result.
        finish()
    }

    private fun initViews(savedInstanceState: Bundle?) {
        binding.emailLayout.hint = StringResources.getString(R.string.reg_email_or_invite_code_hint)
        if (registerWithPassword) {
            binding.passwordLayout.visibility = View.VISIBLE
            binding.passwordLayout.hint = StringResources.getString(R.string.reg_password_hint)
        } else {
            // GONE removes the field from the layout, unlike the INVISIBLE used for the support
            // views.
            binding.passwordLayout.visibility = View.GONE
        }

        // Restores typed text during onCreate, after the fields have their hints and visibility.
        if (savedInstanceState != null) onRestoreInstanceState(savedInstanceState)

        initRegisterButton()
        initSupportContact()

        // Make enter key trigger registration
        (if (registerWithPassword) binding.passwordInput else binding.emailInput).setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // Only the key-down of Enter triggers registration and is consumed; the key-up and
                // all other keys return false and reach the field as usual.
                register()
                true
            } else {
                false
            }
        })
    }

    private fun initSupportContact() {
        // The support views appear only when the pre-registration support email resource holds
        // non-blank text.
        val showSupport = resources.getString(R.string.pre_registration_support_email).isNotBlank()
        if (!showSupport) {
            // INVISIBLE hides the label and button but keeps their space in the layout.
            binding.registerHelpLabel.visibility = View.INVISIBLE
            binding.registerHelpButton.visibility = View.INVISIBLE
        } else {
            binding.registerHelpLabel.text = StringResources.getString(R.string.reg_having_trouble)
            binding.registerHelpButton.text = StringResources.getString(R.string.reg_contact_support)
            binding.registerHelpButton.setOnClickListener { openRegistrationHelp() }
        }
    }

    private fun initRegisterButton() {
        binding.registerButton.text = StringResources.getString(R.string.reg_reg_btn)
        binding.registerButton.setOnClickListener { register() }
    }

    private fun setFormEnabled(enable: Boolean) {
        binding.emailLayout.isEnabled = enable
        binding.passwordLayout.isEnabled = enable
        binding.registerHelpButton.isEnabled = enable
        binding.registerButton.isEnabled = enable
    }

    private fun openRegistrationHelp() {
        val intent = Intent(this, RegistrationHelpActivity::class.java)
        startActivity(intent)
    }

    private fun register() {
        validateAndRegister()
    }

    /**
     * Do some basic validation then register.
     */
    private fun validateAndRegister() {
        //email might be a full email address
        //or an invite code that already has a domain
        //or just an invite code

        //trim whitespace
        var first = 0
        // Trims every character at or below the space code point from both ends: the loop moves
        // first past leading blanks, then moves last back past trailing ones. For "  ab1 ", first
        // stops at 2 and last at 4, giving "ab1". Empty or all-blank input leaves first past last
        // and yields an empty string.
        var last = binding.emailInput.text.toString().length - 1
        var hasChar = false
        val rawEmail = binding.emailInput.text.toString()
        while(first <= last) {
            val isBlankChar = if(!hasChar) rawEmail[first] <= ' '
            else rawEmail[last] <= ' '
            if(!hasChar) {
                if(isBlankChar) first++
                else hasChar = true
            } else {
                if(isBlankChar) last--
                else break
            }
        }
        var email = rawEmail.subSequence(first, last + 1).toString()


        //if it's just an invite, append suffix
        if(!email.contains("@")) {
            // Input without '@' is treated as a bare invite code, so "ab1" becomes "ab1@" plus the
            // suffix resource; nothing is appended when that resource has no characters.
            val suffix = StringResources.getString(R.string.invite_code_suffix)
            if(suffix.length > 0) {
                email += "@$suffix"
            }
        }

        // Read even when the password field is hidden and passed to startRegistration either way;
        // it is validated only when registerWithPassword is true.
        val password = binding.passwordInput.text.toString()

        // The email is checked first, so an invalid email shows only its own dialog and the
        // password is not checked.
        if (!InputValidator.isValidEmail(email)) {
            showErrorDialog(StringResources.getString(R.string.register_email_address_not_valid))
            //TODO set focus to email field
            return
        }
        if (registerWithPassword && !InputValidator.isValidPassword(password)) {
            showErrorDialog(StringResources.getString(R.string.register_password_not_valid))
            return
        }

        // Disabling the form before starting blocks a second submit from the button until
        // onRegistrationNeeded enables it again.
        setFormEnabled(false)
        startRegistration(email, password)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val emailAddress = savedInstanceState.getString(EMAIL)
        val password = savedInstanceState.getString(PASSWORD)
        // Null checks leave a field untouched when the bundle lacks its key.
        if (emailAddress != null) binding.emailInput.setText(emailAddress)
        if (password != null) binding.passwordInput.setText(password)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EMAIL, binding.emailInput.text.toString())
        outState.putString(PASSWORD, binding.passwordInput.text.toString())
        super.onSaveInstanceState(outState)
    }
}
