/*
 * Upload tests put data files straight into the store's folder, point the upload URL at a local
 * test server, and trigger an upload from the toolbar, the UPLOAD card, a direct SDKFacade call or
 * a connectivity broadcast. awaitUpload links the upload's background thread to the test by
 * polling MonitorManager's uploading flag and then running the main looper. The last tests check
 * canMonitor, DgpFileStore ordering and support-data truncation without a server.
 */
package com.quavatix.usagemonitor.android.core

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.dgp.DgpFileStore
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.settings.UserSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.main.AboutActivity
import com.quavatix.usagemonitorlib.android.ui.main.MainActivity
import com.quavatix.usagemonitorlib.android.ui.main.SupportDataActivity
import com.quavatix.usagemonitorlib.android.ui.utils.DateFormatter
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Uploading the waiting data files (toolbar item, UPLOAD card, reconnection), and the rules
 * the upload rests on.
 */
@RunWith(RobolectricTestRunner::class)
class UploadTest {

    @Before
    fun startAfresh() {
        RuntimeEnvironment.getApplication()
        resetSettings()
    }

    /**
     * A clientId plus an upload URL is what these tests set to make the device registered with
     * somewhere to upload; one commit makes both visible together.
     */
    private fun register(uploadUrl: String) {
        PassiveSettings.getEditor().apply { set("clientId", "client-1"); set("urlDgpUpload", uploadUrl); commit() }
    }

    /** Writes data files into the folder of the store the SDK uploads from. */
    private fun waitingFiles(count: Int) {
        // Reads the store's private dir field by reflection, so the files land exactly where
        // getDgpStore() looks. Earlier files are deleted so the count check below sees only these.
        val dir = DgpFileStore::class.java.getDeclaredField("dir").apply { isAccessible = true }
            .get(Environment.getDgpStore()) as File
        dir.mkdirs()
        dir.listFiles()?.forEach { it.delete() }
        repeat(count) { File(dir, "data-$it.dgp").writeText("usage $it") }
        assertEquals(count, Environment.getDgpStore().getFileCount())
    }

    /** Waits (up to 10 s) for the upload thread to end, then delivers its broadcasts. */
    private fun awaitUpload() {
        // MonitorManager's uploading flag is a static field, hence get(null). Polling 200 times at
        // 50 ms gives the 10 s bound, and the assertion fails the test if the upload is still
        // running.
        val uploading = MonitorManager::class.java.getDeclaredField("uploading").apply { isAccessible = true }
            .get(null) as AtomicBoolean
        for (i in 0 until 200) {
            if (!uploading.get()) break
            Thread.sleep(50)
        }
        assertFalse(uploading.get())
        // Runs what the upload thread posted to the main looper, such as its broadcasts, before
        // the test reads the screens.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun toolbarUploadSendsWaitingFilesAndScreensShowTheUploadTime() {
        TestServer().use { server ->
            register(server.base + "/upload")
            waitingFiles(3)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val toolbar = main.findViewById<Toolbar>(R.id.top_app_bar)!!
            assertTrue(toolbar.menu.findItem(R.id.main_menu_upload_item).isVisible)

            toolbar.menu.performIdentifierAction(R.id.main_menu_upload_item, 0)
            awaitUpload()

            assertEquals(3, server.uploadCount())
            assertEquals(0, Environment.getDgpStore().getFileCount())
            assertTrue(UMSDK.getLastUploadTime() > 0)
            // The screens are expected to format the time with DateFormatter. The About text need
            // only contain it, while the support-data field must equal it.
            val shown = DateFormatter.format(Date(UMSDK.getLastUploadTime()))
            val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
            assertTrue(about.findViewById<TextView>(R.id.lastUploadText)!!.text.contains(shown))
            val support = Robolectric.buildActivity(SupportDataActivity::class.java).setup().get()
            assertEquals(shown, support.findViewById<TextView>(R.id.SupportDataLastUploadTime)!!.text.toString())
        }
    }

    @Test
    fun uploadCardShowsForOverdueFilesAndItsButtonUploadsThem() {
        TestServer().use { server ->
            register(server.base + "/upload")
            // An interval of 1 and a last upload at virtual time 1 make the waiting files overdue
            // once the main looper's clock is moved a day ahead below.
            PassiveSettings.getEditor().apply { set("dgpUploadIntervalNonroaming", 1); commit() }
            InternalSettings.getEditor().apply { set("onboardingComplete", true); set("lastDgpUploadVirtualTime", 1L); commit() }
            waitingFiles(3)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // Uptime, app start and last upload must all be three intervals old.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1))
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            // The label comes through StringResources, so an override string for the button would
            // be matched too. On a miss, the error lists every text on the screen.
            val label = StringResources.getString(R.string.status_network_issue_button)
            val button = findButton(main.window.decorView, label) ?: throw AssertionError(texts(main.window.decorView))
            button.performClick()
            awaitUpload()

            assertEquals(3, server.uploadCount())
            assertEquals(0, Environment.getDgpStore().getFileCount())
        }
    }

    /**
     * Joins every TextView text depth-first, with each ViewGroup's children separated by "|" and
     * other views giving "". It is used only for the failure message.
     */
    private fun texts(v: android.view.View): String = if (v is android.view.ViewGroup) (0 until v.childCount).joinToString("|") { texts(v.getChildAt(it)) } else if (v is TextView) v.text.toString() else ""

    /**
     * Returns the first shown Button, in depth-first order, whose text is exactly text. isShown
     * also rules out buttons under a hidden ancestor.
     */
    private fun findButton(view: android.view.View, text: String): Button? {
        if (view is Button && view.text.toString() == text && view.isShown) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findButton(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun filesStayWhileServerIsDownAndGoWhenTheNetworkReturns() {
        // The closed server's address no longer answers, so the upload attempt must fail: the
        // three files stay and the last upload time stays 0.
        val down = TestServer()
        down.close()
        register(down.base + "/upload")
        waitingFiles(3)
        SDKFacade.uploadDgpFiles()
        awaitUpload()
        assertEquals(3, Environment.getDgpStore().getFileCount())
        assertEquals(0L, UMSDK.getLastUploadTime())

        TestServer().use { server ->
            register(server.base + "/upload")
            RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            // Delivers the connectivity broadcast, which is expected to start a new upload of the
            // files that stayed.
            shadowOf(Looper.getMainLooper()).idle()
            awaitUpload()
            assertEquals(3, server.uploadCount())
            assertEquals(0, Environment.getDgpStore().getFileCount())
        }
    }

    @Test
    fun canMonitorNeedsRegistrationAcceptedLegalsNoDeactivationAndNoPrivacyMode() {
        // Each step adds or removes one condition in turn: unregistered, terms not accepted, terms
        // accepted, device deactivated, privacy mode on, privacy mode off.
        assertFalse(MonitorManager.canMonitor())
        register("http://localhost/upload")
        PassiveSettings.getEditor().apply { set("termsUrl", "http://localhost/terms"); commit() }
        assertFalse(MonitorManager.canMonitor())
        // With no privacy policy URL set, accepting the terms URL alone, with null for privacy, is
        // enough.
        LegalDocumentStatus.recordAccepted("http://localhost/terms", null)
        assertTrue(MonitorManager.canMonitor())
        PassiveSettings.getEditor().apply { set("deactivateDevice", true); commit() }
        assertFalse(MonitorManager.canMonitor())
        PassiveSettings.getEditor().apply { set("deactivateDevice", false); commit() }
        UMSDK.startPrivacyMode(60000)
        assertFalse(MonitorManager.canMonitor())
        UMSDK.stopPrivacyMode()
        assertTrue(MonitorManager.canMonitor())
    }

    @Test
    fun dgpStoreListsOnlyFilesOldestFirstAndDeletesThem() {
        val base = Files.createTempDirectory("store").toFile()
        val store = DgpFileStore(base)
        assertEquals(0, store.getFileCount())
        val dir = File(base, "dgp").apply { mkdirs() }
        File(dir, "sub").mkdirs()
        val newer = File(dir, "a.dgp").apply { writeText("1"); setLastModified(20000) }
        val older = File(dir, "b.dgp").apply { writeText("2"); setLastModified(10000) }
        val sameTimeLaterName = File(dir, "c.dgp").apply { writeText("3"); setLastModified(20000) }
        // The sub folder is left out. Files come oldest first by modification time, and a.dgp and
        // c.dgp, both at 20000, keep name order.
        assertEquals(listOf(older, newer, sameTimeLaterName), store.getFiles())
        assertTrue(store.deleteFile(older))
        assertEquals(2, store.getFileCount())
    }

    @Test
    fun supportDataCutsOnlyValuesLongerThan255Characters() {
        PassiveSettings.getEditor().apply { set("longValue", "x".repeat(300)); set("edgeValue", "y".repeat(255)); commit() }
        val data = SDKFacade.supportData
        // A 300-character value keeps its first 250 characters plus "... (truncated)", while one
        // of exactly 255 characters stays whole. Each entry ends in a line break.
        assertTrue(data.contains("longValue = " + "x".repeat(250) + "... (truncated)\n"))
        assertFalse(data.contains("x".repeat(251)))
        assertTrue(data.contains("edgeValue = " + "y".repeat(255) + "\n"))
    }
}
