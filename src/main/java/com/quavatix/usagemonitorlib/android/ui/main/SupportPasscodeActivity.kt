/*
 * Guards the support data screen with a four-digit passcode typed into four single-character
 * fields. Each field's watcher moves focus to the next field once it holds one character. The last
 * field triggers a check of all four texts, joined together, against the stored "supportPasscode"
 * setting. A match opens SupportDataActivity and closes this screen. A mismatch shows the error
 * for five seconds, clears every field and refocuses the first. Any field gaining focus is
 * emptied.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.SupportPasscodeBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

internal class SupportPasscodeActivity : BaseActionBarActivity() {

    private lateinit var binding: SupportPasscodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SupportPasscodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = StringResources.getString(R.string.title_support_passcode)
        binding.bodyText.text = StringResources.getString(R.string.support_passcode_body)
        binding.errorText.text = StringResources.getString(R.string.incorrect_passcode)

        val digit1 = binding.digit1Binding.editText
        val digit2 = binding.digit2Binding.editText
        val digit3 = binding.digit3Binding.editText
        val digit4 = binding.digit4Binding.editText

        // Chain: digit1 to digit2 to digit3 to digit4. A null next field marks the last one, which
        // runs the check.
        digit1.addTextChangedListener(PasscodeTextWatcher(sourceEditText = digit1, nextEditText = digit2))
        digit2.addTextChangedListener(PasscodeTextWatcher(sourceEditText = digit2, nextEditText = digit3))
        digit3.addTextChangedListener(PasscodeTextWatcher(sourceEditText = digit3, nextEditText = digit4))
        digit4.addTextChangedListener(PasscodeTextWatcher(sourceEditText = digit4, nextEditText = null))

        // Returning focus to an earlier field erases it; later fields keep their text until they
        // are focused.
        digit1.onFocusChangeListener = ClearOnFocusListener()
        digit2.onFocusChangeListener = ClearOnFocusListener()
        digit3.onFocusChangeListener = ClearOnFocusListener()
        digit4.onFocusChangeListener = ClearOnFocusListener()

        // The focus listeners are already attached, so this also clears the first field.
        digit1.requestFocus()
    }

    private inner class PasscodeTextWatcher(
            private val sourceEditText: EditText,
            private val nextEditText: EditText?
    ) : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            // Acts only when the length is exactly 1. Other lengths, including 0 after a field is
            // cleared, do nothing, so clearing never triggers focus moves or checks.
            if (sourceEditText.text.length == 1) {
                if (nextEditText == null) {
                    // Reads the current text of all four fields, so the earlier fields must still
                    // hold their digits.
                    if (hasCorrectPasscode())
                        navigateToSupportData()
                    else
                        showIncorrectPasscode()
                } else {
                    nextEditText.requestFocus()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Deliberately nothing
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Deliberately nothing
        }
    }

    /**
     * Gives each visit to a field a fresh entry.
     */
    private inner class ClearOnFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                (view as EditText).setText("")
            }
        }
    }

    private fun navigateToSupportData() {
        val intent = Intent(this, SupportDataActivity::class.java)
        startActivity(intent)
        // Finishing removes the passcode screen, so Back from support data does not return here.
        finish()
    }

    private fun showIncorrectPasscode() {
        binding.errorText.visibility = View.VISIBLE

        // The no-argument Handler uses the current thread's looper, here the main thread. The
        // error is hidden again 5000 ms later.
        Handler().postDelayed({ binding.errorText.visibility = View.INVISIBLE }, 5000)

        val digit1 = binding.digit1Binding.editText
        val digit2 = binding.digit2Binding.editText
        val digit3 = binding.digit3Binding.editText
        val digit4 = binding.digit4Binding.editText

        // Clearing fires the watchers with length 0, which they ignore.
        digit1.setText("")
        digit2.setText("")
        digit3.setText("")
        digit4.setText("")

        digit1.requestFocus()
    }

    private fun hasCorrectPasscode(): Boolean {

        val digit1 = binding.digit1Binding.editText
        val digit2 = binding.digit2Binding.editText
        val digit3 = binding.digit3Binding.editText
        val digit4 = binding.digit4Binding.editText

        // For example, fields "1", "2", "3", "4" give "1234". If no setting is stored, the null
        // never equals the string, so no entry matches.
        val stringBuilder = StringBuilder()
        stringBuilder.append(digit1.text)
        stringBuilder.append(digit2.text)
        stringBuilder.append(digit3.text)
        stringBuilder.append(digit4.text)

        return stringBuilder.toString() == PassiveSettings.getString("supportPasscode")
    }

}
