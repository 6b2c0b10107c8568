/*
 * Shows a titleless message dialog that the user cannot cancel, keyed by a fragment tag, and
 * removes it again by that tag. `show` first clears any fragment under the same tag, then stores
 * the message in the arguments bundle and shows a new instance. `onCreateDialog` later reads the
 * text back from that bundle.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Dialog
import android.os.Bundle
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.ProgressDialogBinding

class MessageDialogFragment: DialogFragment() {

    private lateinit var binding: ProgressDialogBinding

    init {
        // Back presses and outside taps do not close it, so `dismissByTag` or `dismiss` is the
        // only way out.
        setCancelable(false)
    }

    companion object {
        fun dismissByTag(parent: FragmentActivity, dialogTag: String) {
            val existingDialog = parent.supportFragmentManager.findFragmentByTag(dialogTag)

            // If no fragment holds the tag, nothing happens; a fragment found under it is assumed
            // to be a `DialogFragment`.
            if (existingDialog != null) {
                (existingDialog as DialogFragment).dismiss()
            }
        }

        fun show(parent: FragmentActivity, message: String, dialogTag: String) {
            // Clearing the tag first stops repeated calls with the same tag from stacking dialogs.
            dismissByTag(parent, dialogTag)

            val messageDialogFragment = MessageDialogFragment()
            val bundleArgs = Bundle()
            // The text goes into the arguments because the framework restores them when it
            // recreates the fragment.
            bundleArgs.putString("message", message)
            messageDialogFragment.arguments = bundleArgs
            messageDialogFragment.show(parent.supportFragmentManager, dialogTag)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val parentActivity = requireActivity()
        val dialog = Dialog(parentActivity, R.style.dialog_theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.binding = ProgressDialogBinding.inflate(parentActivity.layoutInflater)
        dialog.setContentView(this.binding.root)

        // With no arguments the result is null, and with a missing key it is "".
        val message = arguments?.getString("message", "")
        this.binding.messageText.setText(message)

        return dialog
    }
}
