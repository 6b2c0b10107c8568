/*
 * Stores string-table JSON files in the appStrings private directory, one file per filename.
 * Callers choose the default filename or build a per-language filename, then save, check, delete
 * or load that file as a JSONObject.
 */
package com.quavatix.usagemonitor.android.files

import org.json.JSONObject
import org.json.JSONTokener

object AppStringsStore: InternalFileStore() {

    private val DIRECTORY = "appStrings"
    private val DEFAULT_LOCALE_FILENAME = "strings.json"

    public fun getDefaultFileName(): String {
        return DEFAULT_LOCALE_FILENAME;
    }

    public fun saveStrings(filename: String, data: ByteArray) {
        writeFile(DIRECTORY, filename, data)
    }

    public fun hasStrings(filename: String): Boolean {
        return fileExists(DIRECTORY, filename)
    }

    public fun deleteStrings(filename: String) {
        deleteFile(DIRECTORY, filename)
    }

    public fun getLocalizedFileName(languageCode: String): String {
        // For example, the language code "EN" gives pr_strings-en.json, so different letter cases
        // of one code map to the same file.
        return "pr_strings-" + languageCode.lowercase() + ".json"
    }

    public fun loadStrings(filename: String): JSONObject {
        val bytes: ByteArray? = readBytes(DIRECTORY, filename)
        if (bytes != null) {
            if(bytes.isNotEmpty()) {
                // The cast throws if the top-level JSON value is not an object. Missing or empty
                // files skip this step and return an empty JSONObject.
                return JSONTokener(String(bytes)).nextValue() as JSONObject
            }
        }
        return JSONObject()
    }
}
