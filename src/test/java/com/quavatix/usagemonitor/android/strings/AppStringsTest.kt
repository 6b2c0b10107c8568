/*
 * String tests cover three paths: override strings fetched at application start from a server on a
 * free port, translations fetched for the default locale, and the strings-file parser's header
 * check and locale pick. Locale.setDefault is JVM-wide, so each test that changes it restores the
 * saved locale in finally.
 */
package com.quavatix.usagemonitor.android.strings

import android.widget.ListView
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.application.UsageMonitorApplication
import com.quavatix.usagemonitorlib.android.ui.cards.TextCard
import com.quavatix.usagemonitorlib.android.ui.main.MainActivity
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.Locale

/** Localized and override strings, and the strings file's rules. */
@RunWith(RobolectricTestRunner::class)
class AppStringsTest {
    @Before
    @After
    fun resetSettingsAround() = resetSettings()


    @Test
    fun overrideStringsOnTheServerChangeACardTitleAfterTheNextStart() {
        val data = Files.createTempDirectory("strings").toFile()
        // A version-1 strings file with one entry whose English and German texts both keep a %1$s
        // placeholder.
        File(data, "strings.json").writeText("""{"header":{"version":1},"strings":{
            "title_app_status_cards":{"en":"%1${'$'}s at a glance","de":"%1${'$'}s im Blick"}}}""")
        val server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
            "stubs/server/StubServer.java", "0", data.path).redirectErrorStream(true).start()
        try {
            // The server process prints its address on its first output line, and the text after
            // "listening on " is the base URL.
            val base = server.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
            PassiveSettings.getEditor().apply { set("appStringsUrl", "$base/strings"); commit() }
            // The next start fetches the strings off the main thread.
            (RuntimeEnvironment.getApplication() as UsageMonitorApplication).onCreate()
            // Polls for up to 10 s (10_000_000_000 ns) until the fetched override is readable. On
            // a timeout the loop simply ends and the title assertion below fails instead.
            val deadline = System.nanoTime() + 10_000_000_000L
            while (AppStringsManager.getString("title_app_status_cards") == null && System.nanoTime() < deadline) {
                Thread.sleep(50)
            }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val card = main.requireViewById<ListView>(R.id.main_screen_card_view).adapter.getItem(0) as TextCard
            // Under the test's default locale the English text is used with its placeholder
            // filled, giving this title.
            assertEquals("Usage Monitor at a glance", card.title)
        } finally {
            // Empties the strings URL and reruns checkForUpdates while the server is still up.
            PassiveSettings.getEditor().apply { set("appStringsUrl", ""); commit() }
            AppStringsManager.checkForUpdates()
            server.destroy()
        }
    }

    /** A locale tag the translation service lacks falls back to its language's; with neither, none load. */
    @Test
    fun translationsFallBackFromTheLocaleTagToItsLanguage() {
        val saved = Locale.getDefault()
        TestServer().use { server ->
            PassiveSettings.getEditor().apply { set("translationsUrl", server.base + "/translations/"); commit() }
            try {
                Locale.setDefault(Locale("de", "AT"))
                // For de-AT the fetch succeeds and yields the German password hint. For fr-FR
                // neither the tag nor its language is served, so updateStrings reports false.
                assertTrue(AppStringsManager.updateStrings())
                assertEquals("Kennwort", AppStringsManager.getString("reg_password_hint"))
                Locale.setDefault(Locale.FRANCE)
                assertFalse(AppStringsManager.updateStrings())
            } finally {
                Locale.setDefault(saved)
            }
        }
    }

    @Test
    fun stringsFileNeedsVersionOneHeaderAndPicksTheLocalesText() {
        // A file without a header, or with a version other than 1, is rejected.
        assertFalse(StringsJsonParser.hasValidHeader(JSONObject("""{"strings":{}}""")))
        assertFalse(StringsJsonParser.hasValidHeader(JSONObject("""{"header":{"version":2},"strings":{}}""")))
        val file = JSONObject("""{"header":{"version":1},"strings":{
            "upload":{"en":"Upload","de-AT":"Raufladen","de":"Hochladen","fr":null}}}""")
        assertTrue(StringsJsonParser.hasValidHeader(file))
        val upload = StringsJsonParser.parse(file)["upload"]!!
        val saved = Locale.getDefault()
        try {
            // The exact language tag wins; else the language's entry.
            Locale.setDefault(Locale("de", "AT"))
            assertEquals("Raufladen", upload.getLocalString())
            Locale.setDefault(Locale.GERMANY)
            assertEquals("Hochladen", upload.getLocalString())
            Locale.setDefault(Locale.FRANCE)
            // The fr entry holds JSON null, which gives null rather than falling back to the en
            // text.
            assertEquals(null, upload.getLocalString())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
