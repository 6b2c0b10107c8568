package com.quavatix.usagemonitorlib.android.ui.main

import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.test.runner.lifecycle.ApplicationLifecycleCallback
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.ApplicationStage
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.quavatix.testing.RegistrationFlow.pointRegistrationAt
import com.quavatix.testing.RegistrationFlow.resetSettings
import com.quavatix.testing.RegistrationFlow.texts
import com.quavatix.testing.RegistrationFlow.waitUntil
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.ZeroConfigRegistrar
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/**
 * Zero-config registration from the install referrer, on a new install whose notification
 * permission is granted, so no permission screen delays the step. A class of its own because its
 * Application is made lazily (see start).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ZeroConfigTest {

    /**
     * Starts the app, through its manifest's Application, as a new install whose notification
     * permission is granted, with a stand-in for Play's referrer service that answers [referrer]
     * to the referrer library. The Application is made lazily, on first use, so the stand-in is
     * installed before its onCreate binds the service. Robolectric delivers the binding on the
     * main looper, so Play answers after the main screen has reached the register step, as it can
     * on a device.
     */
    private fun start(referrer: String, registrationUrl: String): MainActivity {
        val play = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val standIn = ApplicationLifecycleCallback { app, stage ->
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                ZeroConfigRegistrar.referrerAnswered = false // a new process: Play has not answered yet
                val packages = shadowOf(app.packageManager)
                @Suppress("DEPRECATION")
                packages.installPackage(PackageInfo().apply { packageName = play.packageName; versionCode = 80837300 })
                packages.addServiceIfNotPresent(play)
                packages.addIntentFilterForService(play, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
                shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false) // as on a device
                shadowOf(app).setComponentNameAndServiceForBindService(play, object : IGetInstallReferrerService.Stub() {
                    override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
                })
            }
        }
        // The monitor holds its callbacks weakly, so the stand-in is held here until the start.
        val monitor = ApplicationLifecycleMonitorRegistry.getInstance()
        monitor.addLifecycleCallback(standIn)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        monitor.removeLifecycleCallback(standIn)
        resetSettings()
        pointRegistrationAt(registrationUrl)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun zeroConfigWithInviteCodeInReferrerRegisters() {
        TestServer().use { server ->
            val main = start("utm_source=invite&inviteCode=AB12CD", server.base + "/register")
            val nextStep = StringResources.getString(R.string.app_status_licence_declined_subtitle)
            waitUntil("the registered main screen") { texts(main).contains(nextStep) }
            assertEquals("P100003", PassiveSettings.getString("panelistId"))
            val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
            assertFalse(started.any { it.component?.className == SignInActivity::class.java.name })
        }
    }

    @Test
    fun zeroConfigWithoutInviteCodeFallsBackToSignIn() {
        TestServer().use { server ->
            val main = start("utm_medium=organic", server.base + "/register")
            waitUntil("the sign-in screen") {
                shadowOf(main).peekNextStartedActivity()?.component?.className == SignInActivity::class.java.name
            }
            assertFalse(UMSDK.isUserRegistered())
        }
    }

    @Test
    fun failedRegistrationAfterTheIdentifierChoiceClosesItsProgressAndFallsBackToSignIn() {
        TestServer().use { server ->
            server.dataDir.resolve("accounts.tsv").appendText("HOME12@invite.example\tHOME12\t-\tLIVING-ROOM,KITCHEN\tP100004\tInvited Household\n")
            val main = start("utm_source=invite&inviteCode=HOME12", server.base + "/register")
            var chooser: AlertDialog? = null
            waitUntil("the chooser") {
                chooser = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.listView != null }
                chooser != null
            }
            server.close()
            chooser!!.listView!!.performItemClick(null, 1, 1)
            waitUntil("the sign-in screen") {
                shadowOf(main).peekNextStartedActivity()?.component?.className == SignInActivity::class.java.name
            }
            assertNull(main.supportFragmentManager.findFragmentByTag("registration_progress_dialog"))
        }
    }
}
