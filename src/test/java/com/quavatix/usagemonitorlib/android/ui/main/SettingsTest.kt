/*
 * Robolectric tests of SettingsActivity. The privacy-mode section depends on a setting, and its
 * countdown is driven by advancing the looper, which also moves the clock the instrumented SDK
 * package reads. It keeps running across screens and ends by itself. Picking a language from the
 * server-supplied list rebuilds the screen in that locale and loads its strings and translations
 * from a TestServer. Re-registration goes through a confirmation dialog and starts MainActivity
 * with force_registration. Privacy mode, the default locale and settings are reset before and
 * after each test.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.strings.AppStringsManager
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The Settings screen's privacy mode, language choice and re-registration. */
@RunWith(RobolectricTestRunner::class)
// Privacy mode runs on the wall clock, which this lets the tests move.
@Config(instrumentedPackages = ["com.quavatix.usagemonitor.android.core"])
class SettingsTest {
    /**
     * Captured when the test instance is created, so reset() can restore the locale after the
     * language test changes it.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    @After
    fun reset() {
        // Stopped first, so a countdown left running by one test cannot affect the next.
        UMSDK.stopPrivacyMode()
        Locale.setDefault(defaultLocale)
        resetSettings()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Text of the TextView with the given id, as a String.
     */
    private fun SettingsActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()

    /**
     * True only if the view is VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun SettingsActivity.shown(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun privacyModeFor45MinutesCountsDownSurvivesLeavingAndStops() {
        // A section the settings hide at first shows once they allow it.
        PassiveSettings.getEditor().apply { set("privacyModeEnabled", false); commit() }
        val first = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        assertFalse(first.get().shown(R.id.SettingsPrivacyLayout))
        PassiveSettings.getEditor().apply { set("privacyModeEnabled", true); commit() }
        first.pause().resume()
        assertTrue(first.get().shown(R.id.SettingsPrivacyLayout) && first.get().shown(R.id.SettingsPrivacyModeSeparator))
        // Position 2 is the 45-minute duration, as the remaining time shown next confirms.
        first.get().requireViewById<Spinner>(R.id.SettingsPrivacySpinner).setSelection(2)
        first.get().requireViewById<Button>(R.id.SettingsPrivacyModeOnButton).performClick()
        assertTrue(first.get().shown(R.id.SettingsPrivacyModeOnLayout))
        assertEquals("45 minutes", first.get().text(R.id.SettingsPrivacyTimeRemainingText))
        // The SDK's minute ticks move the countdown while the screen is open.
        shadowOf(Looper.getMainLooper()).idleFor(630, TimeUnit.SECONDS)
        assertEquals("34 minutes", first.get().text(R.id.SettingsPrivacyTimeRemainingText))
        // Destroying the screen does not stop privacy mode; the countdown keeps running in the
        // SDK.
        first.pause().stop().destroy()

        val second = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(second.shown(R.id.SettingsPrivacyModeOnLayout))
        // The new screen reads the remaining time from the SDK.
        assertEquals("34 minutes", second.text(R.id.SettingsPrivacyTimeRemainingText))
        // The spinner starts at the duration last used.
        assertEquals(2, second.requireViewById<Spinner>(R.id.SettingsPrivacySpinner).selectedItemPosition)
        second.requireViewById<Button>(R.id.SettingsPrivacyModeOffButton).performClick()
        assertTrue(second.shown(R.id.SettingsPrivacyModeOffLayout) && !second.shown(R.id.SettingsPrivacyModeOnLayout))
        // Switching privacy mode off sets the remaining duration to zero.
        assertEquals(0L, UMSDK.getRemainingDurationInPrivacyMode())

        // Started again, it ends by itself and the screen hears of the end.
        second.requireViewById<Button>(R.id.SettingsPrivacyModeOnButton).performClick()
        // 50 minutes is longer than the 45-minute duration, so the mode ends while the screen is
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MINUTES)
        assertTrue(second.shown(R.id.SettingsPrivacyModeOffLayout) && !second.shown(R.id.SettingsPrivacyModeOnLayout))
        assertEquals(0L, UMSDK.getRemainingDurationInPrivacyMode())
    }

    @Test
    fun choosingALanguageShowsTheScreensInIt() {
        // The server serves both the strings file and the per-language translations.
        TestServer().use { server ->
            // The stand-in's strings file has a German text for the sign-in button, and its
            // translations German texts for the sign-in fields.
            PassiveSettings.getEditor().apply {
                set("userSelectableLanguages", """[{"languageCode":"en","displayString":"English"},""" +
                    """{"languageCode":"de","countryCode":"DE","displayString":"Deutsch"}]""")
                set("appStringsUrl", server.base + "/strings")
                set("translationsUrl", server.base + "/translations/")
                commit()
            }
            // Fetches the strings file before the screen is built.
            AppStringsManager.checkForUpdates()
            try {
                val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
                controller.get().requireViewById<Button>(R.id.UserSelectableLanguageButton).performClick()
                idle()
                // The language picker is a DialogFragment tagged LANGUAGE_DIALOG.
                val dialog = (controller.get().supportFragmentManager.findFragmentByTag("LANGUAGE_DIALOG") as DialogFragment).dialog!!
                val list = dialog.requireViewById<ListView>(R.id.languageList)
                // Clicks entry 1 with the row view its adapter builds for that position.
                list.performItemClick(list.adapter.getView(1, null, list), 1, 0)
                idle()

                // The screen was rebuilt in German, and the next screen opens in German.
                assertEquals(Locale.GERMANY, controller.get().resources.configuration.locales[0])
                // The translations download asynchronously, so this polls every 50 ms for up to 10
                // s until the German password hint is available.
                val deadline = System.nanoTime() + 10_000_000_000L
                while (AppStringsManager.getString("reg_password_hint") == null && System.nanoTime() < deadline) Thread.sleep(50)
                val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
                assertEquals(Locale.GERMANY, signIn.resources.configuration.locales[0])
                // The button text comes from the strings file; the hint on the next line comes
                // from the translations.
                assertEquals("Dem Panel beitreten", signIn.requireViewById<TextView>(R.id.RegisterButton).text.toString())
                assertEquals("Passwort", signIn.requireViewById<TextInputLayout>(R.id.PasswordTextInputLayout).hint.toString())
            } finally {
                // In finally, so the fetched strings are undone even when an assertion fails.
                PassiveSettings.getEditor().apply { set("appStringsUrl", ""); commit() }
                AppStringsManager.checkForUpdates()
            }
        }
    }

    @Test
    fun reRegisterAsksThenReopensMainScreenForRegistration() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.requireViewById<Button>(R.id.SettingsRegisterButton).performClick()
        idle()
        // The confirmation is a DialogFragment tagged RE_REGISTER_DIALOG.
        val dialog = (settings.supportFragmentManager.findFragmentByTag("RE_REGISTER_DIALOG") as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val reopen = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, reopen.component!!.className)
        // The force_registration extra is what makes MainActivity start SignInActivity.
        assertTrue(reopen.getBooleanExtra("force_registration", false))
        val main = Robolectric.buildActivity(MainActivity::class.java, reopen).setup().get()
        assertEquals(SignInActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
