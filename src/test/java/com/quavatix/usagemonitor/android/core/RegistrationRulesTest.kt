/*
 * Registration tests run against the local test server or against settings alone.
 * awaitRegistrationBroadcast catches each broadcast and acknowledges it, and settings are reset
 * before every test because the stores outlive it. Failure reasons are read from the failed
 * broadcast's int extra. Legal-document state is driven by editing settings directly, and the
 * sign-in checks call InputValidator without any screen.
 */
package com.quavatix.usagemonitor.android.core

import com.quavatix.testing.RegistrationFlow.awaitRegistrationBroadcast
import com.quavatix.testing.RegistrationFlow.pointRegistrationAt
import com.quavatix.testing.RegistrationFlow.resetSettings
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitorlib.android.ui.utils.InputValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules registration rests on: the failure reasons the screens tell apart, when the legal
 * documents need accepting, and what the sign-in screen lets through.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationRulesTest {

    @Before
    fun setUp() = resetSettings()

    /**
     * Fails the test unless the broadcast that start triggers is the failure one. It returns -1
     * when the reason extra is absent, so a missing reason cannot pass as 2 or 3.
     */
    private fun failureReason(start: () -> Unit): Int {
        val intent = awaitRegistrationBroadcast(start)
        assertEquals("ACTION_REGISTRATION_FAILED", intent.action)
        return intent.getIntExtra("EXTRA_REGISTRATION_FAILURE_REASON", -1)
    }

    /** 2 for an answer that is no registration answer, 3 for the server's error. */
    @Test
    fun failureReasonsOtherThanCredentialsAndNetwork() {
        TestServer().use { server ->
            pointRegistrationAt(server.base + "/register")
            // The shared account first yields ACTION_SELECT_CLIENT_IDENTIFIER; choosing "GARAGE"
            // next is expected to fail with reason 3.
            val choose = awaitRegistrationBroadcast { Registration.register("shared@example.com", "Secret123") }
            assertEquals("ACTION_SELECT_CLIENT_IDENTIFIER", choose.action)
            assertEquals(3, failureReason { Registration.selectClientIdentifier("GARAGE") })

            // Pointing registration at an HTML document makes the reply something other than a
            // registration answer, which is reason 2.
            pointRegistrationAt(server.base + "/files/terms.html")
            assertEquals(2, failureReason { Registration.register("alice@example.com", "Secret123") })
        }
        assertFalse(UMSDK.isUserRegistered())
    }

    @Test
    fun legalsNeedAcceptingWhenRegisteredAndCurrentDocumentsNotAccepted() {
        // Writes one passive setting, removing the key when value is null, and commits at once so
        // the next check sees it.
        fun setting(key: String, value: String?) {
            val editor = PassiveSettings.getEditor()
            if (value == null) editor.remove(key) else editor.set(key, value)
            editor.commit()
        }
        setting("clientId", "client-1")
        assertFalse(LegalDocumentStatus.legalsNeedAccepting())
        setting("termsUrl", "http://docs/terms-1")
        setting("privacyPolicyUrl", "http://docs/privacy-1")
        assertTrue(LegalDocumentStatus.legalsNeedAccepting())
        // Without a clientId the device counts as unregistered, so nothing needs accepting even
        // while documents are unaccepted.
        setting("clientId", null)
        assertFalse(LegalDocumentStatus.legalsNeedAccepting())
        setting("clientId", "client-1")
        LegalDocumentStatus.recordAccepted("http://docs/terms-1", "http://docs/privacy-1")
        assertFalse(LegalDocumentStatus.legalsNeedAccepting())
        // Accepting is tied to the exact URLs: a new privacy URL makes the documents need
        // accepting again.
        setting("privacyPolicyUrl", "http://docs/privacy-2")
        assertTrue(LegalDocumentStatus.legalsNeedAccepting())
    }

    @Test
    fun inputValidation() {
        assertTrue(InputValidator.isValidEmail("AB12CD@invite.example.com"))
        assertFalse(InputValidator.isValidEmail("alice@"))
        // What an empty field becomes once the invite-code domain is added.
        assertFalse(InputValidator.isValidEmail("@invite.example.com"))
        assertFalse(InputValidator.isValidPassword(" \t"))
        assertTrue(InputValidator.isValidPassword("Secret123"))
    }
}
