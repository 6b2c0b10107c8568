/*
 * Shows a dialog listing the languages stored as a JSON string in the `userSelectableLanguages`
 * setting, and applies whichever one the user taps. `onCreateDialog` inflates the list layout and
 * reads the setting. It parses the setting with `UserSelectableLanguage.parseLanguages` and hands
 * the result to a `LanguageAdapter`. A click looks up the tapped item, passes it to
 * `LocaleHelper.setUserSelectedLanguage` and closes the fragment.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.PopupLanguageBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.LocaleHelper
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class LanguageDialogFragment : DialogFragment() {

    private lateinit var binding: PopupLanguageBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(context)
        val parentActivity = requireActivity()

        // The activity's inflater is used because the layout must exist before `setView` attaches
        // it to the builder.
        this.binding = PopupLanguageBinding.inflate(parentActivity.layoutInflater)
        dialogBuilder.setView(this.binding.root)
        dialogBuilder.setTitle(StringResources.getString(R.string.user_selectable_languague))
        val dialog = dialogBuilder.create()

        // A missing or malformed setting yields an empty list, so the dialog shows only its title
        // over an empty list.
        val languageJson = PassiveSettings.getString("userSelectableLanguages")
        val languages = UserSelectableLanguage.parseLanguages(languageJson)

        val adapter = LanguageAdapter(parentActivity, languages)
        val listView = binding.languageList
        listView.adapter = adapter
        listView.setOnItemClickListener {
                parent, view, position, id ->
            onLanguageItemClick(dialog, adapter, parentActivity, this, parent, view, position, id)
        }

        return dialog
    }

    private fun onLanguageItemClick(dialog: AlertDialog?, adapter: LanguageAdapter, parentActivity: FragmentActivity, languageDialogFragment: LanguageDialogFragment, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (dialog != null) {
            // The cast relies on the adapter having been filled from the parsed
            // `UserSelectableLanguage` list just above.
            val language = adapter.getItem(position) as UserSelectableLanguage
            LocaleHelper.setUserSelectedLanguage(parentActivity, language)
            // The language is applied before dismissing, and the fragment is dismissed rather than
            // the dialog, so the fragment manager drops both.
            languageDialogFragment.dismiss()
        }
    }
}
