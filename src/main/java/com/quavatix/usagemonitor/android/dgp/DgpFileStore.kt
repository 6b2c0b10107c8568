package com.quavatix.usagemonitor.android.dgp

import java.io.File

/**
 * The data files waiting for upload. They sit in the folder "dgp" under the given directory (the
 * app's files folder), one file per upload; a file is deleted once the server has taken it.
 */
class DgpFileStore(baseDir: File) {

    private val dir: File = File(baseDir, DIRECTORY)

    /**
     * The number of files waiting for upload. A missing folder holds none.
     */
    fun getFileCount(): Int = getFiles().size

    /**
     * The files waiting for upload, oldest first (by modification time, then by name).
     */
    fun getFiles(): List<File> {
        val files = dir.listFiles() ?: return emptyList()
        return files.filter { it.isFile }.sortedWith(compareBy<File>({ it.lastModified() }, { it.name }))
    }

    /**
     * Removes a file once it has been uploaded.
     */
    fun deleteFile(file: File): Boolean = file.delete()

    companion object {
        private const val DIRECTORY = "dgp"
    }
}
