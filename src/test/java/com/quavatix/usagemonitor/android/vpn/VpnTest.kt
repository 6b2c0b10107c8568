/*
 * VPN tests run MainActivity, VpnPermissionActivity, SaveCertificateActivity and the VPN service
 * under Robolectric. They steer the consent check through ShadowVpnService.setPrepareResult: a
 * non-null intent means the consent is missing, and null means it is held. A started VPN is seen
 * as the next service the application started, and activity results are fed back through the
 * shadows. Every test starts from a registered device with the VPN setting on and the consent
 * missing.
 */
package com.quavatix.usagemonitor.android.vpn

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.provider.Settings
import android.view.View
import com.quavatix.android.ondevicevpn.vpnservice.OnDeviceVpnService
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.cards.CertificateInstallCard
import com.quavatix.usagemonitorlib.android.ui.cards.ConnectVpnCard
import com.quavatix.usagemonitorlib.android.ui.cards.cards
import com.quavatix.usagemonitorlib.android.ui.cards.clickCard
import com.quavatix.usagemonitorlib.android.ui.cards.registerDevice
import com.quavatix.usagemonitorlib.android.ui.certificateinstall.SaveCertificateActivity
import com.quavatix.usagemonitorlib.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VpnTest {
    private val app = RuntimeEnvironment.getApplication()
    /** What VpnService.prepare returns while the app does not hold the VPN consent. */
    private val consent = Intent("com.android.vpndialogs.CONFIRM")

    @Before
    fun setUp() {
        registerDevice()
        PassiveSettings.getEditor().apply { set("vpnEnabled", true); commit() }
        ShadowVpnService.setPrepareResult(consent)
    }

    private fun assertVpnStarted() {
        // nextStartedService takes the entry it returns, so a later null check sees only services
        // started after this one.
        assertEquals(OnDeviceVpnService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }

    /** The connect-VPN card asks for the consent; a denial is counted, an acceptance starts the VPN. */
    @Test
    fun connectVpnCardAsksForConsentUntilAccepted() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertTrue(cards(main)[1] is ConnectVpnCard)

        clickCard(main, 1)
        assertEquals(consent.action, shadowOf(main).nextStartedActivityForResult.intent.action)
        // Pausing and resuming around receiveResult mimics returning from the system consent
        // dialog.
        controller.pause()
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null)
        controller.resume()
        // A cancel raises the rejection count to 1, keeps the card and starts no service.
        assertEquals(1, InternalSettings.getInteger("vpnPermissionRejectedCount"))
        assertTrue(cards(main)[1] is ConnectVpnCard)
        assertNull(shadowOf(app).nextStartedService)

        clickCard(main, 1)
        assertEquals(consent.action, shadowOf(main).nextStartedActivityForResult.intent.action)
        // The consent counts as held before the result arrives, as it would after a real
        // acceptance.
        ShadowVpnService.setPrepareResult(null)
        controller.pause()
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null)
        controller.resume()
        assertVpnStarted()
        // Acceptance starts the VPN, resets the rejection count to 0 and leaves a single card.
        assertEquals(0, InternalSettings.getInteger("vpnPermissionRejectedCount"))
        assertEquals(1, cards(main).size)
    }

    /** The onboarding's VPN step: VpnPermissionActivity shows the consent and reports the answer. */
    @Test
    fun permissionActivityReportsTheConsent() {
        // Without the consent, startVPN opens VpnPermissionActivity instead of the service, and
        // that activity then asks for the consent for a result.
        UMSDK.startVPN()
        val request = shadowOf(app).nextStartedActivity
        assertEquals(VpnPermissionActivity::class.java.name, request.component!!.className)
        val activity = Robolectric.buildActivity(VpnPermissionActivity::class.java, request).setup().get()
        assertEquals(consent.action, shadowOf(activity).nextStartedActivityForResult.intent.action)
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null)
        // An OK answer finishes the activity and starts the VPN service.
        assertTrue(activity.isFinishing)
        assertVpnStarted()
    }

    /** The system's side of VpnService.Builder.establish, which Robolectric lacks: an open interface. */
    @Implements(VpnService.Builder::class)
    class EstablishingBuilder {
        /**
         * Returns a read-only descriptor on a fresh temp file, so code calling establish gets a
         * non-null descriptor.
         */
        @Implementation
        fun establish(): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * The screen turning on starts the VPN, and turning off stops it, only where the power manager
     * setting is on; an unlock while the consent is missing shows the VPN permission notification.
     */
    @Test
    @Config(shadows = [EstablishingBuilder::class])
    fun screenEventsStartAndStopTheVpnAsThePowerManagerSays() {
        // The consent is held, but with vpnPowerManagerEnabled unset, a screen-on starts nothing.
        ShadowVpnService.setPrepareResult(null)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app).nextStartedService)

        PassiveSettings.getEditor().apply { set("vpnPowerManagerEnabled", true); commit() }
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        ShadowLooper.idleMainLooper()
        assertVpnStarted()
        // Builds and starts the service so that its stopSelf on screen-off can be observed.
        val service = Robolectric.buildService(OnDeviceVpnService::class.java).create().startCommand(0, 1).get()
        assertFalse(shadowOf(service).isStoppedBySelf)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(service).isStoppedBySelf)

        // With the consent missing again, an unlock starts no service and posts one notification
        // whose tap opens VpnPermissionActivity.
        ShadowVpnService.setPrepareResult(consent)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app).nextStartedService)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        assertEquals(VpnPermissionActivity::class.java.name,
            shadowOf(notifications[0].contentIntent).savedIntent.component!!.className)
    }

    /** The certificate card's screen saves the certificate, then opens the security settings. */
    @Test
    fun certificateCardSavesTheCertificate() {
        // With the consent held and a certificate set, card 1 becomes the certificate card instead
        // of the VPN card.
        ShadowVpnService.setPrepareResult(null)
        PassiveSettings.getEditor().apply { set("vpnCertificate", CERTIFICATE); commit() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(cards(main)[1] is CertificateInstallCard)
        clickCard(main, 1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SaveCertificateActivity::class.java.name, intent.component!!.className)

        val save = Robolectric.buildActivity(SaveCertificateActivity::class.java, intent).setup().get()
        save.findViewById<View>(R.id.nextButton)!!.performClick()
        // The next button asks the system file picker to create a document.
        val picker = shadowOf(save).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        val file = Uri.parse("content://documents/certificate.crt")
        val written = ByteArrayOutputStream()
        // Captures what the activity writes to the chosen URI, so the saved bytes can be compared
        // as ASCII with the certificate text.
        shadowOf(app.contentResolver).registerOutputStream(file, written)
        shadowOf(save).receiveResult(picker, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(CERTIFICATE, written.toString("US-ASCII"))
        // After saving, the activity opens the security settings and finishes.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(save).nextStartedActivity.action)
        assertTrue(save.isFinishing)
    }

    /**
     * PEM certificate text that the tests store in vpnCertificate and expect to be written back
     * unchanged.
     */
    private companion object {
        const val CERTIFICATE = """-----BEGIN CERTIFICATE-----
MIIBeDCCAR+gAwIBAgIUOz0MlLEctWkfZMKU+zKaqNwsAMowCgYIKoZIzj0EAwIw
EjEQMA4GA1UEAwwHVGVzdCBDQTAeFw0yNjEyMTYwOTU5MTZaFw0zNjEyMTMwOTU5
MTZaMBIxEDAOBgNVBAMMB1Rlc3QgQ0EwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNC
AAS5F5FR3CTPg2m2kv6fHRBWQW/nbYNQ+SluXRNqpcDn48ca/Vml4XpiO19Dtjk9
qJCPn1nnOeu/ErG5UV57hetHo1MwUTAdBgNVHQ4EFgQU9akShm5wLDbp6SawuRZW
daf3QgkwHwYDVR0jBBgwFoAU9akShm5wLDbp6SawuRZWdaf3QgkwDwYDVR0TAQH/
BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAy/LQja33K8b6YmK7Nk2YjlCF/02ZV
NwFXBvTpytdlAQIgDNI4Rc8uW8LMNQXG/l43YjsoG1l6U+xcL5DUJv8kzzc=
-----END CERTIFICATE-----
"""
    }
}
