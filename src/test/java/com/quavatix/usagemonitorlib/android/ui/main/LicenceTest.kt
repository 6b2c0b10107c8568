/*
 * End-to-end test of the licences card. The TestServer first answers registration and serves the
 * terms and privacy documents that are stored in HtmlFileStore. MainActivity then shows a card
 * whose button opens LicenceActivity. The test runs in a fixed order: decline, accept with the
 * privacy file removed, then accept both. After each visit the main screen is paused and resumed
 * so its cards are rebuilt. The RegistrationFlow helpers reset settings, set the registration URL,
 * wait for the broadcast and find or click views by their text.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Looper
import android.view.View
import android.widget.Button
import com.google.android.material.tabs.TabLayout
import com.quavatix.testing.RegistrationFlow.awaitRegistrationBroadcast
import com.quavatix.testing.RegistrationFlow.click
import com.quavatix.testing.RegistrationFlow.pointRegistrationAt
import com.quavatix.testing.RegistrationFlow.resetSettings
import com.quavatix.testing.RegistrationFlow.texts
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.files.HtmlFileStore
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnBoardingSetupActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * After registration the licences card leads to the licence screen, whose documents were
 * downloaded from the server stand-in; declining keeps the card, and so does accepting while a
 * document is missing; accepting both moves on to onboarding.
 */
@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    /**
     * Resets settings before each test through the RegistrationFlow helper.
     */
    @Before
    fun setUp() = resetSettings()

    private fun text(id: Int) = StringResources.getString(id)

    /**
     * Clicks the card button by its label and builds LicenceActivity from the intent that was
     * started, so the screen sees the same extras the card put in it.
     */
    private fun openLicences(main: MainActivity, cardButton: String): LicenceActivity {
        click(main, cardButton)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LicenceActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LicenceActivity::class.java, intent).setup().get()
    }

    @Test
    fun declineKeepsLicencesCardAndAcceptMovesOnToOnboarding() {
        // use closes the server when the block ends, including when an assertion fails.
        TestServer().use { server ->
            pointRegistrationAt(server.base + "/register")
            // Blocks until a registration broadcast arrives and returns its intent.
            val registered = awaitRegistrationBroadcast { UMSDK.register("alice@example.com", "Secret123") }
            assertEquals("ACTION_REGISTRATION_SUCCEEDED", registered.action)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            // The label of the card button in the declined state, used both to open the screen and
            // to check whether the card is still there.
            val cardButton = text(R.string.app_status_licence_declined_button_label)

            val declined = openLicences(main.get(), cardButton)
            // The left button declines, and the licence screen finishes.
            declined.findViewById<View>(R.id.licenceLeftButton)!!.performClick()
            assertTrue(declined.isFinishing)
            // Pausing and resuming rebuilds the main screen's cards.
            main.pause().resume()
            assertTrue(texts(main.get()).contains(cardButton))

            // With no copy of the privacy policy (its download failed) only the terms show, and
            // accepting them leaves the card, as the policy was never accepted.
            val privacy = File(HtmlFileStore.getHtmlFilePath("privacy.html")!!)
            // The bytes are kept so the file can be restored after this step, and deleting the
            // file leaves the policy with no copy.
            val copy = privacy.readBytes().also { privacy.delete() }
            val termsOnly = openLicences(main.get(), cardButton)
            // Only one tab is shown without the privacy file.
            assertEquals(1, termsOnly.findViewById<TabLayout>(R.id.licenceTabLayout)!!.tabCount)
            termsOnly.findViewById<View>(R.id.licenceRightButton)!!.performClick()
            assertTrue(termsOnly.isFinishing)
            main.pause().resume()
            assertTrue(texts(main.get()).contains(cardButton))
            // Puts the policy back for the full acceptance that follows.
            privacy.writeBytes(copy)

            val licences = openLicences(main.get(), cardButton)
            // A tab for each of the terms and the privacy policy that were downloaded.
            assertEquals(2, licences.findViewById<TabLayout>(R.id.licenceTabLayout)!!.tabCount)
            val right = licences.findViewById<Button>(R.id.licenceRightButton)!!
            // On the first tab the right button only moves to the next document. On the last tab
            // it reads Accept, so two clicks are needed to accept both documents.
            assertEquals(text(R.string.licence_screen_next), right.text.toString())
            right.performClick()
            // Lets the page change finish, so the button's new label has been set.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(text(R.string.licence_screen_accept), right.text.toString())
            right.performClick()
            assertTrue(licences.isFinishing)

            main.pause().resume()
            // With both documents accepted, the licences card is gone.
            assertFalse(texts(main.get()).contains(cardButton))
            // The next card continues onboarding, and its button starts OnBoardingSetupActivity.
            click(main.get(), text(R.string.app_status_continue_onboarding_button_label))
            assertEquals(OnBoardingSetupActivity::class.java.name,
                shadowOf(main.get()).nextStartedActivity.component!!.className)
        }
    }
}
