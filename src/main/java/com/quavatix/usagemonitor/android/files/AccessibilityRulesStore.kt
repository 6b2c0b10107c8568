/*
 * Keeps a single accessibility rules file in the accessibilityRules private directory, and hands
 * each operation to InternalFileStore.
 */
package com.quavatix.usagemonitor.android.files

internal object AccessibilityRulesStore: InternalFileStore() {

    private val DIRECTORY = "accessibilityRules"
    private val FILENAME = "rules.json"

    fun clearRules() {
        deleteFile(DIRECTORY, FILENAME)
    }

    /**
     * Returns null when the file is missing, unreadable or empty.
     */
    fun getRules(): String? {
        return readString(DIRECTORY, FILENAME)
    }

    fun saveRules(data: ByteArray) {
        writeFile(DIRECTORY, FILENAME, data)
    }

    fun hasRules(): Boolean {
        return fileExists(DIRECTORY, FILENAME)
    }
}
