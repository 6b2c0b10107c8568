package com.quavatix.usagemonitorlib.android.ui.utils

import android.util.Patterns

/**
 * Checks what the user types on the sign-in screen before anything is sent.
 */
object InputValidator {
    /**
     * True for a well-formed address such as "ab12@example.com"; "ab12@" and "" are not.
     */
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A password must hold something other than blanks.
     */
    fun isValidPassword(password: String): Boolean = password.isNotBlank()
}
