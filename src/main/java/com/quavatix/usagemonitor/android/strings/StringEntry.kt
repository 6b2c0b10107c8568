package com.quavatix.usagemonitor.android.strings

import org.json.JSONException
import org.json.JSONObject

/**
 * One translation of a string: its language tag ("en", "en-GB") and its text.
 */
internal class StringEntry private constructor(private val languageTag: String, private val text: String) {

    fun getLanguageTag(): String = languageTag

    fun getString(): String = text

    companion object {
        /**
         * Reads the translations of one string, an object that maps each language tag to its
         * text, for example {"en": "Upload", "de-DE": "Hochladen"}. A null text is left out.
         */
        @Throws(JSONException::class)
        internal fun arrayFromJson(jsonObject: JSONObject): Array<StringEntry> {
            val entries = ArrayList<StringEntry>()
            val tags = jsonObject.keys()
            while (tags.hasNext()) {
                val tag = tags.next()
                if (!jsonObject.isNull(tag)) {
                    entries.add(StringEntry(tag, jsonObject.getString(tag)))
                }
            }
            return entries.toTypedArray()
        }
    }
}
