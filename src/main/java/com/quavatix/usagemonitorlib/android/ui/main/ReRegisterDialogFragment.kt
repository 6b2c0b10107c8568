/*
 * Asks the user to confirm re-registration and, on OK, brings up `MainActivity` with
 * `force_registration` set to true. The cancel button has no listener, so it only closes the
 * dialog. All the texts are looked up through `StringResources`.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class ReRegisterDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the fragment is not attached, the builder falls back to the application context.
        val context = this.context ?: ContextProvider.getApplicationContext()
        val dialogBuilder = MaterialAlertDialogBuilder(context)
        dialogBuilder.setTitle(StringResources.getString(R.string.settings_title_re_register))
        dialogBuilder.setMessage(StringResources.getString(R.string.reregister_confirmation_message))

        dialogBuilder.setPositiveButton(StringResources.getString(R.string.dialog_okay)) { dialog, which ->
            onReRegisterConfirmed(this@ReRegisterDialogFragment, dialog, which)
        }

        dialogBuilder.setNegativeButton(StringResources.getString(R.string.dialog_cancel), null)
        return dialogBuilder.create()
    }

    private fun onReRegisterConfirmed(reRegisterDialogFragment: ReRegisterDialogFragment, dialog: DialogInterface, which: Int) {
        val context = reRegisterDialogFragment.context
        // With `SINGLE_TOP` plus `CLEAR_TOP`, an existing `MainActivity` in the task has the
        // activities above it cleared and receives this intent instead of being recreated. If no
        // instance exists, a new one starts.
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("force_registration", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        reRegisterDialogFragment.startActivity(intent)
    }
}
