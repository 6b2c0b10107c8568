package com.quavatix.testing

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.nio.file.Files

/**
 * Runs the server stand-in (stubs/server/StubServer.java) on a free loopback port, with a copy of
 * its data, and points the app's server settings at it.
 */
class TestServer : AutoCloseable {
    val uploadDir: File = Files.createTempDirectory("uploads").toFile()
    /** The copy of the data, which a test may change while the stand-in runs. */
    val dataDir: File = Files.createTempDirectory("data").toFile().also { File("stubs/server/data").copyRecursively(it, true) }
    private val process: Process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path, "stubs/server/StubServer.java", "0",
        dataDir.path, uploadDir.path
    ).redirectErrorStream(true).start()
    val base: String

    init {
        val line = BufferedReader(InputStreamReader(process.inputStream)).readLine()
        base = line.substringAfter("listening on ").trim()
    }

    /** The number of data files the stand-in has been sent. */
    fun uploadCount(): Int = uploadDir.walk().count { it.isFile }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
