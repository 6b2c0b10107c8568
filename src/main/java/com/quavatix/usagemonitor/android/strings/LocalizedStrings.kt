package com.quavatix.usagemonitor.android.strings

import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Holds the translations of a single string, one entry per language tag.
 */
internal class LocalizedStrings private constructor(private val entries: Array<StringEntry>) {

    /**
     * Gets the string that best matches the default locale: an entry tagged
     * "<language>-<country>" wins; otherwise the last entry whose tag starts with the language
     * is used. Returns null if no entry matches.
     */
    fun getLocalString(): String? {
        val country = Locale.getDefault().getCountry()
        val language = Locale.getDefault().getLanguage()
        val localeTag = language + "-" + country
        var result: String? = null
        for (entry in entries) {
            // An exact match ends the search. Example with locale en-GB: entries [en-GB, en-US]
            // give en-GB.
            if (entry.getLanguageTag() == localeTag) {
                result = entry.getString()
                break
            }
            // Language-only match; kept unless an exact match follows
            if (entry.getLanguageTag().startsWith(language)) {
                // A later prefix match replaces an earlier one. Example with locale en-GB: entries
                // [en, en-US] give en-US.
                result = entry.getString()
            }
        }
        return result
    }

    companion object LocalizedStringsCompanion {
        /**
         * Initializes and retrieves the set of strings from a downloaded JSON structure.
         */
        @Throws(JSONException::class)
        internal fun fromJson(jsonObject: JSONObject): LocalizedStrings {
            return LocalizedStrings(StringEntry.arrayFromJson(jsonObject))
        }
    }
}
