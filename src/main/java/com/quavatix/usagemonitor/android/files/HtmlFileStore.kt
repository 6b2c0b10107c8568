/*
 * Manages HTML files in the htmlFiles private directory. It saves, checks, reads and clears them,
 * and turns a stored file's path into a file URL.
 */
package com.quavatix.usagemonitor.android.files

internal object HtmlFileStore: InternalFileStore() {

    private val DIRECTORY = "htmlFiles"

    fun clearHtmlFiles() {
        clearDirectory(DIRECTORY)
    }

    fun saveHtmlFile(filename: String, buffer: ByteArray) {
        writeFile(DIRECTORY, filename, buffer)
    }

    fun hasHtmlFile(filename: String): Boolean {
        return fileExists(DIRECTORY, filename)
    }

    fun getHtmlFilePath(filename: String): String? {
        return getFilePath(DIRECTORY, filename)
    }

    fun getHtmlFileUrl(filename: String): String? {
        if(hasHtmlFile(filename))
            // The file's existence is checked first, so callers get null instead of a URL to a
            // missing file.
            return "file:///" + getHtmlFilePath(filename)
        return null
    }

    fun loadHtmlFile(filename: String): String? {
        return readString(DIRECTORY, filename)
    }
}
