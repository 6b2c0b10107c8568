/*
 * Holds one user-selectable language and parses a JSON array of them. Each array element must be
 * an object with `languageCode` and `displayString`, while `countryCode` is optional and becomes
 * null when absent. Parsing is all-or-nothing, and a null input gives an empty list.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import org.json.JSONArray

class UserSelectableLanguage(displayString: String, languageCode: String, countryCode: String?) {
    val displayString: String
    val languageCode: String
    val countryCode: String?
    init {
        this.displayString = displayString
        this.languageCode = languageCode
        this.countryCode = countryCode
    }

    companion object {
        fun parseLanguages(languagesJson: String?) : ArrayList<UserSelectableLanguage> {
            val languages : ArrayList<UserSelectableLanguage> = ArrayList()

            if (languagesJson != null) {
                try {
                    val jsonLanguages = JSONArray(languagesJson)
                    val languagesLength = jsonLanguages.length()

                    // For an array of three, the loop covers indices 0..2. For an empty array the
                    // range is 0..-1, so the loop runs zero times.
                    for (languageIndex in 0..languagesLength - 1) {
                        val jsonLanguage = jsonLanguages.getJSONObject(languageIndex)
                        val languageCode = jsonLanguage.getString("languageCode")
                        var countryCode : String? = null

                        // The key is read only if present, because `getString` throws on a missing
                        // key, which would empty the whole list.
                        if (jsonLanguage.has("countryCode")) {
                            countryCode = jsonLanguage.getString("countryCode")
                        }

                        val displayString = jsonLanguage.getString("displayString")

                        val language = UserSelectableLanguage(displayString, languageCode, countryCode)
                        languages.add(language)
                    }
                }
                catch (exception: Exception) {
                    // Entries parsed before the error are dropped too. If the second of three
                    // elements lacks `displayString`, the result is empty, not one entry.
                    languages.clear()
                }
            }

            return languages
        }
    }
}
