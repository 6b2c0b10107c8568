package com.quavatix.usagemonitorlib.android.ui.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the phone or email app to contact support. Without an app to handle the request, nothing
 * opens and the failure is logged.
 */
object ContactIntents {
    /**
     * Opens the dialler with the number filled in; the user still places the call.
     */
    fun dial(context: Context, phoneNumber: String) {
        start(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber))))
    }

    /**
     * Opens a new email to the address with the subject and body filled in.
     */
    fun email(context: Context, address: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.debug("ContactIntents: no app for " + intent.action)
        }
    }
}
