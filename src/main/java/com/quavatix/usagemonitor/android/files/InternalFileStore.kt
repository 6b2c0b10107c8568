/*
 * Base class for the app's file stores. Each helper gets the application context from
 * ContextProvider, resolves a named private directory with getDir, then works on one file in that
 * directory. Writes remove a leading UTF-8 byte order mark before saving. Reads load the whole
 * file into a byte array sized by the file's length. readBytes and readString build on readFile,
 * and readString also turns empty content into null. I/O errors are logged with RMLog instead of
 * being thrown to callers.
 */
package com.quavatix.usagemonitor.android.files

import android.content.Context
import com.quavatix.usagemonitor.android.init.ContextProvider
import com.quavatix.usagemonitor.android.utils.RMLog

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

abstract class InternalFileStore {

    companion object {
        // Same value as Context.MODE_PRIVATE
        internal const val MODE_PRIVATE = Context.MODE_PRIVATE
    }

    /**
     * Returns true when the array starts with the three-byte UTF-8 byte order mark. Arrays shorter
     * than three bytes never match.
     */
    private fun hasUtf8Bom(bytes: ByteArray): Boolean {
        return bytes.size >= 3 && bytes[0] == 0xEF.toByte() && bytes[1] == 0xBB.toByte() && bytes[2] == 0xBF.toByte()
    }

    internal fun clearDirectory(directory: String) {
        val context = ContextProvider.getApplicationContext()
        // getDir creates the directory if it does not exist yet, so this also works before
        // anything has been stored.
        val dir: File = context.getDir(directory, MODE_PRIVATE)

        // listFiles returns null on an I/O error or when the path is not a directory; in that case
        // nothing is deleted.
        val contents = dir.listFiles() ?: return
        for(file in contents) {
            file.delete()
        }
    }

    internal fun deleteFile(directory: String, filename: String) {
        val context = ContextProvider.getApplicationContext()
        val dir: File = context.getDir(directory, MODE_PRIVATE)
        val file = File(dir, filename)
        // The boolean result of delete is ignored, so deleting a file that is not there does
        // nothing.
        file.delete()
    }

    internal fun writeFile(directory: String, filename: String, data: ByteArray) {

        var outStream: BufferedOutputStream? = null
        try {
            val context = ContextProvider.getApplicationContext()
            val dir: File = context.getDir(directory, MODE_PRIVATE)
            val file = File(dir, filename)
            // FileOutputStream truncates an existing file, so each write replaces the file's whole
            // content.
            outStream = BufferedOutputStream(FileOutputStream(file))

            // Final sanity check, make sure .JSON files don't have a UTF8 BOM char at the start.
            val startOffset = if (hasUtf8Bom(data)) 3 else 0
            // For example, a 10-byte array that starts with a BOM writes 7 bytes, starting at
            // offset 3.
            outStream.write(data, startOffset, data.size - startOffset)
            outStream.flush()

        } catch (e: IOException) {
            RMLog.logE("InternalFileStore saveFile exception " + e.message)
        } finally {
            try {
                if (outStream != null) {
                    outStream.close()
                }
            } catch (e: IOException) {
                RMLog.logE("InternalFileStore saveFile exception " + e.message)
            }
        }
    }

    internal fun readFile(file: File): ByteArray? {
        // read file
        var inStream: BufferedInputStream? = null
        try {
            inStream = BufferedInputStream(FileInputStream(file))
            // The buffer is sized from the file's length when it is opened. An empty file gives a
            // zero-length array, which readString and the JSON loaders treat as missing.
            val bytes = ByteArray(file.length().toInt())
            inStream.read(bytes)
            return bytes
        } catch (e: IOException) {
            RMLog.logE("InternalFileStore exception " + e.message)
        } finally {
            try {
                if (inStream != null) {
                    inStream.close()
                }
            } catch (e: IOException) {
                RMLog.logE("InternalFileStore exception " + e.message)
            }
        }
        // Reached only after an IOException, which includes FileNotFoundException for a missing
        // file.
        return null
    }

    internal fun fileExists(directory: String, filename: String): Boolean {
        val context = ContextProvider.getApplicationContext()
        val dir: File = context.getDir(directory, MODE_PRIVATE)
        val file = File(dir, filename)
        return file.exists()
    }

    internal fun getFilePath(directory: String, filename: String): String {
        val context = ContextProvider.getApplicationContext()
        val dir: File = context.getDir(directory, MODE_PRIVATE)
        val file = File(dir, filename)
        return file.path
    }

    internal fun readBytes(directory: String, filename: String): ByteArray? {
        val context = ContextProvider.getApplicationContext()
        val dir: File = context.getDir(directory, MODE_PRIVATE)
        return readFile(File(dir, filename))
    }

    internal fun readString(directory: String, filename: String): String? {
        val bytes = readBytes(directory, filename)
        if(bytes != null && bytes.isNotEmpty()) {
            return String(bytes)
        }
        return null
    }

}
