/*
 * Passes rules through one file in the interProcessComms directory. saveRules resolves that
 * directory through the base class's application context, while clearRules and loadRules resolve
 * it from a context the caller supplies.
 */
package com.quavatix.usagemonitor.android.files

import android.content.Context

import java.io.File

internal object InterProcessFileStore: InternalFileStore() {

    private val DIRECTORY = "interProcessComms"
    private val FILENAME = "rules.json"

    internal fun clearRules(a11yServiceContext: Context) {
        val dir: File = a11yServiceContext.getDir(DIRECTORY, MODE_PRIVATE)
        val file = File(dir, FILENAME)
        file.delete()
    }

    internal fun loadRules(a11yServiceContext: Context): String? {
        // read file
        val dir: File = a11yServiceContext.getDir(DIRECTORY, MODE_PRIVATE)
        val file = File(dir, FILENAME)
        val bytes: ByteArray? = readFile(file)
        // A missing file, a read failure and an empty file all return null.
        if (bytes != null && bytes.isNotEmpty()) {
            return String(bytes)
        }
        return null
    }

    /**
     * loadRules only sees this write if the supplied context resolves getDir to the same
     * directory.
     */
    internal fun saveRules(data: String) {
        writeFile(DIRECTORY, FILENAME, data.toByteArray())
    }
}
