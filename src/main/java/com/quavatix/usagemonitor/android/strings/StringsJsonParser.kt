package com.quavatix.usagemonitor.android.strings

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a strings file, in the form
 *
 * {
 *   "header": {"version": 1},
 *   "strings": {
 *     "<resource entry name>": {"<language tag>": "<text>", ...},
 *     ...
 *   }
 * }
 *
 * Both the translation files and the override file have this form.
 */
internal object StringsJsonParser {
    /**
     * The only version of the form this parser reads.
     */
    private const val SUPPORTED_VERSION = 1

    fun hasValidHeader(jsonObject: JSONObject): Boolean {
        val header = jsonObject.optJSONObject("header") ?: return false
        return header.optInt("version", 0) == SUPPORTED_VERSION
    }

    /**
     * Maps each resource entry name to its translations. A file with no "strings" object, or a
     * string whose translations are not an object, throws JSONException.
     */
    @Throws(JSONException::class)
    fun parse(jsonObject: JSONObject): HashMap<String, LocalizedStrings> {
        val result = HashMap<String, LocalizedStrings>()
        val strings = jsonObject.getJSONObject("strings")
        val keys = strings.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            result[key] = LocalizedStrings.fromJson(strings.getJSONObject(key))
        }
        return result
    }
}
