/*
 * Supplies rows for a list of user-selectable languages. Each row is a TextView from the
 * view_language layout showing the item's displayString.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.quavatix.usagemonitor.androidui.R

internal class LanguageAdapter(
        private var activity: Activity,
        private var languages: ArrayList<UserSelectableLanguage>) : BaseAdapter() {

    override fun getCount(): Int {
        return languages.size
    }

    override fun getItem(position: Int): Any {
        return languages[position]
    }

    /**
     * Every row reports id 0, so ids cannot distinguish items.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        // A recycled view is reused when supplied. The layout root must be a TextView or the cast
        // fails.
        val languageView = (view ?: activity.layoutInflater.inflate(R.layout.view_language, parent, false)) as TextView

        val language = languages[position]
        languageView.text = language.displayString

        return languageView
    }
}
