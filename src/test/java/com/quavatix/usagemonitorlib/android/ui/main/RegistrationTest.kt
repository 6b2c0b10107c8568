/*
 * Tests of SignInActivity against a local TestServer whose accounts produce each outcome: success,
 * invite code, wrong password, invalid address, unreachable server, a choice between two
 * identifiers, and a second account. Sign-in finishes asynchronously, so each test waits with
 * waitUntil for the activity to finish or for a dialog message. Results are read from
 * PassiveSettings, the dialog text and the activity's result code. The last test goes from
 * SettingsActivity through a re-registration intent delivered to an existing MainActivity.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.quavatix.testing.RegistrationFlow.dialogMessage
import com.quavatix.testing.RegistrationFlow.pointRegistrationAt
import com.quavatix.testing.RegistrationFlow.resetSettings
import com.quavatix.testing.RegistrationFlow.texts
import com.quavatix.testing.RegistrationFlow.waitUntil
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.strings.AppStringsManager
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sign-in by email against the server stand-in with each of its outcomes, and
 * re-registration from Settings. Zero-config registration is in ZeroConfigTest.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    @Before
    fun setUp() = resetSettings()

    /**
     * Fills both fields and clicks Register, then returns without waiting. Each caller waits for
     * the outcome it expects.
     */
    private fun signIn(email: String, password: String): SignInActivity {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.EmailAddressInputEditText)!!.setText(email)
        activity.findViewById<EditText>(R.id.PasswordTextInputEditText)!!.setText(password)
        activity.findViewById<View>(R.id.RegisterButton)!!.performClick()
        return activity
    }

    private fun text(id: Int) = StringResources.getString(id)

    @Test
    fun goodAccountRegistersAndMainScreenShowsNextStep() {
        TestServer().use { server ->
            pointRegistrationAt(server.base + "/register")
            val activity = signIn("alice@example.com", "Secret123")
            waitUntil("sign-in to finish") { activity.isFinishing }
            // A finished sign-in reports RESULT_FIRST_USER to its caller.
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
            // This panelist id is the one the server returns for this account.
            assertEquals("P100001", PassiveSettings.getString("panelistId"))

            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // After registration the main screen shows the declined-licences card as the next
            // step.
            assertTrue(texts(main).contains(text(R.string.app_status_licence_declined_subtitle)))
            // The server's override strings show at once.
            assertEquals("Join the panel", text(R.string.reg_reg_btn))
            // Points the strings URL at nothing and checks again, so the override strings fetched
            // during sign-in are not left in place afterwards.
            PassiveSettings.getEditor().apply { set("appStringsUrl", ""); commit() }
            AppStringsManager.checkForUpdates()
        }
    }

    @Test
    fun inviteCodeTypedWithBlanksRegisters() {
        TestServer().use { server ->
            pointRegistrationAt(server.base + "/register")
            // Trimmed and given the invite-code domain before it is sent; the Enter key in the
            // password field signs in as the button does.
            val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
            // The code is padded with spaces and a newline. After trimming, "AB12CD" is sent with
            // the invite-code domain, and the server answers with P100003.
            activity.findViewById<EditText>(R.id.EmailAddressInputEditText)!!.setText("  AB12CD \n")
            activity.findViewById<EditText>(R.id.PasswordTextInputEditText)!!.apply { setText("any"); requestFocus() }
            // Enter goes to the focused password field and starts sign-in there.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            waitUntil("sign-in to finish") { activity.isFinishing }
            assertEquals("P100003", PassiveSettings.getString("panelistId"))
        }
    }

    @Test
    fun wrongPasswordShowsCredentialsDialogAndReenablesForm() {
        TestServer().use { server ->
            pointRegistrationAt(server.base + "/register")
            val activity = signIn("alice@example.com", "Wrong999")
            waitUntil("the credentials dialog") { dialogMessage() == text(R.string.register_errormessage_invalidcredentials) }
            // Nothing was stored as a registration.
            assertFalse(UMSDK.isUserRegistered())
            // The form is usable again for another try.
            assertTrue(activity.findViewById<View>(R.id.RegisterButton)!!.isEnabled)
        }
    }

    @Test
    fun invalidAddressShowsItsDialogAndSendsNothing() {
        TestServer().use { server ->
            pointRegistrationAt(server.base + "/register")
            // "alice@" fails the local address check, so no request is made.
            val activity = signIn("alice@", "Secret123")
            waitUntil("the validation dialog") { dialogMessage() == text(R.string.register_email_address_not_valid) }
            // Had it been sent, the stand-in's refusal would replace the dialog.
            Thread.sleep(1500)
            waitUntil("nothing") { true }
            // The dialog still shows the validation message, so no server refusal arrived during
            // the 1.5 s sleep.
            assertEquals(text(R.string.register_email_address_not_valid), dialogMessage())
            assertTrue(activity.findViewById<View>(R.id.RegisterButton)!!.isEnabled)
        }
    }

    @Test
    fun serverDownShowsNetworkDialogWhoseButtonRunsDiagnostics() {
        // The server is closed as soon as its base URL is read, so registration goes to an address
        // where nothing answers.
        val base = TestServer().use { it.base }
        pointRegistrationAt("$base/register")
        signIn("alice@example.com", "Secret123")
        waitUntil("the network dialog") { dialogMessage() == text(R.string.register_errormessage_network_io_error) }
        // The network dialog's negative button runs diagnostics.
        val button = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)!!
        assertEquals(text(R.string.server_diagnostics_button_label), button.text.toString())
        button.performClick()
        // The diagnostics message is this label, a space, then the result code.
        val prefix = text(R.string.server_diagnostics_result_text) + " "
        waitUntil("the diagnostics result") { dialogMessage()?.startsWith(prefix) == true }
        // Unregistered ("R"), and the registration URL did not answer (1).
        assertTrue(dialogMessage()!!.removePrefix(prefix).matches(Regex("R\\d1-\\d+")))
    }

    @Test
    fun accountWithTwoIdentifiersRegistersWithTheOneChosen() {
        TestServer().use { server ->
            pointRegistrationAt(server.base + "/register")
            val activity = signIn("shared@example.com", "Secret123")
            var chooser: AlertDialog? = null
            waitUntil("the chooser") {
                // Only a showing AlertDialog with a list counts as the chooser; message dialogs
                // are skipped.
                chooser = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.listView != null }
                chooser != null
            }
            // The second entry in the list is "KITCHEN".
            assertEquals("KITCHEN", chooser!!.listView!!.adapter!!.getItem(1))
            chooser!!.listView!!.performItemClick(null, 1, 1)
            waitUntil("sign-in to finish") { activity.isFinishing }
            // The identifier that was chosen is stored.
            assertEquals("KITCHEN", PassiveSettings.getString("clientIdentifier"))

            // Signing in again as another account keeps only its settings and the language chosen.
            SDKFacade.setUserLanguage("en", "US")
            // The account meter is switched on here so the test can check that the new
            // registration sets it back to false.
            PassiveSettings.getEditor().apply { set("accountMeterEnabled", true); commit() }
            val again = signIn("alice@example.com", "Secret123")
            waitUntil("sign-in to finish") { again.isFinishing }
            assertEquals("P100001", PassiveSettings.getString("panelistId"))
            // The identifier chosen for the earlier account is cleared.
            assertNull(PassiveSettings.getString("clientIdentifier"))
            assertFalse(PassiveSettings.getBoolean("accountMeterEnabled"))
            assertEquals("US", PassiveSettings.getString("countryCode"))
        }
    }

    @Test
    fun reRegisterFromSettingsOpensSignInAgain() {
        // With a client id stored, MainActivity opens without starting another screen, as the next
        // line checks.
        PassiveSettings.getEditor().apply { set("clientId", "client-1"); commit() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(shadowOf(main.get()).nextStartedActivity)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.SettingsRegisterButton)!!.performClick()
        waitUntil("the confirmation") { dialogMessage() == text(R.string.reregister_confirmation_message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)!!.performClick()
        waitUntil("nothing") { true }

        // Settings starts MainActivity, and that intent is delivered to the already open main
        // screen through newIntent, which then starts SignInActivity.
        val reopen = shadowOf(settings).nextStartedActivity
        assertEquals(MainActivity::class.java.name, reopen.component!!.className)
        main.pause().newIntent(reopen).resume()
        assertEquals(SignInActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
        // The old registration stays until the new sign-in succeeds.
        assertEquals("client-1", PassiveSettings.getString("clientId"))
    }
}
