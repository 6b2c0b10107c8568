/*
 * Walks onboarding from the main screen's setup cards through the setup and guidance activities.
 * It also checks how OnboardingModel and OnboardingManager turn permissions, app-ops and settings
 * into steps and phases. Every test starts registered, with onboarding not complete and the
 * lock-the-app prompt on. The helpers work as one loop: openSetup opens the setup screen from the
 * first card, rows reads the steps it lists, and answerGuidance answers each guidance screen it
 * starts for a result, handing the result back between pause and resume. The main screen's cards
 * are read again only after pausing and resuming it.
 */
package com.quavatix.usagemonitorlib.android.ui.onboarding

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.cards.ConfiguredCard
import com.quavatix.usagemonitorlib.android.ui.cards.SetupStatusCard
import com.quavatix.usagemonitorlib.android.ui.cards.TextCard
import com.quavatix.usagemonitorlib.android.ui.cards.cards
import com.quavatix.usagemonitorlib.android.ui.cards.clickCard
import com.quavatix.usagemonitorlib.android.ui.cards.registerDevice
import com.quavatix.usagemonitorlib.android.ui.main.MainActivity
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnboardingModel.OnboardingPhase
import com.quavatix.usagemonitorlib.android.ui.onboarding.SetupStepItem.Step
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
import org.robolectric.android.controller.ActivityController

/**
 * The controller is kept instead of the activity so tests can drive pause and resume and hand back
 * results.
 */
private typealias Setup = ActivityController<OnBoardingSetupActivity>

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Registered, with the lock-the-app step of the keep running phase to do. */
    @Before
    fun setUp() {
        // Leaves onboarding incomplete, so the main screen shows setup cards rather than the
        // configured card.
        registerDevice(onboardingComplete = false)
        // Turning this on adds the lock-the-app step to the keep running phase.
        PassiveSettings.getEditor().apply { set("promptToLockToRecents", true); commit() }
    }

    private fun openSetup(main: MainActivity): Setup {
        clickCard(main, 0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(OnBoardingSetupActivity::class.java.name, intent.component!!.className)
        // Built from the started intent, so the setup screen sees what the card asked for.
        return Robolectric.buildActivity(OnBoardingSetupActivity::class.java, intent).setup()
    }

    /** The step texts that the setup screen lists. */
    private fun rows(setup: Setup): List<String> {
        // Each child of the container is one step row holding a setupItemTextView, listed in
        // container order.
        val container = setup.get().findViewById<LinearLayout>(R.id.tramLineContainer)!!
        return (0 until container.childCount).map {
            container.getChildAt(it).findViewById<TextView>(R.id.setupItemTextView)!!.text.toString()
        }
    }

    /**
     * Presses Next on the setup screen (unless it opened a screen by itself), then the button on
     * the guidance screen it opened, and hands the answer back as the system would. Returns the
     * guidance screen's title.
     */
    private fun answerGuidance(setup: Setup, buttonId: Int, pressNext: Boolean = true): String {
        // pressNext is false when the setup screen has already started a guidance screen by
        // itself, as with the completion screen at 613.
        if (pressNext) setup.get().findViewById<View>(R.id.nextButton)!!.performClick()
        val request = shadowOf(setup.get()).nextStartedActivityForResult.intent
        assertEquals(GuidanceTextActivity::class.java.name, request.component!!.className)
        val guidance = Robolectric.buildActivity(GuidanceTextActivity::class.java, request).setup().get()
        guidance.findViewById<View>(buttonId)!!.performClick()
        assertTrue(guidance.isFinishing)
        // The setup screen is paused while the result arrives and then resumed, matching the order
        // in which the system delivers a result before onResume.
        setup.pause()
        shadowOf(setup.get()).receiveResult(request, shadowOf(guidance).resultCode, null)
        setup.resume()
        return guidance.title.toString()
    }

    /** From the setup card through both phases to the configured card. */
    @Test
    fun setupCardLeadsThroughEveryPhaseToTheConfiguredCard() {
        // The notification permission not granted yet, and background running restricted.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        PassiveSettings.getEditor().apply { set("promptForBackgroundRunning", true); commit() }
        // A background restriction together with the prompt setting makes the background running
        // step pending.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setBackgroundRestricted(true)
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        assertEquals(listOf(OnboardingModel.getPhaseTitle(OnboardingPhase.Permissions),
            OnboardingModel.getPhaseTitle(OnboardingPhase.KeepRunning)),
            cards(main).map { (it as SetupStatusCard).title })

        // Permissions: Next shows the guidance, whose Next asks for the permission.
        val permissions = openSetup(main)
        assertEquals(listOf(app.getString(R.string.onboarding_step_permissions)), rows(permissions))
        // Next on the guidance screen leads the setup screen to request the notification
        // permission.
        assertEquals(app.getString(R.string.permissions_guidance_title), answerGuidance(permissions, R.id.nextButton))
        val request = shadowOf(permissions.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The setup screen stays open until the permission result arrives.
        assertFalse(permissions.get().isFinishing)
        // The permission is granted in the shadow before the result is delivered, so any re-check
        // during or after the callback sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        permissions.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Only after resuming does the setup screen see its last step done and finish.
        permissions.pause().resume()
        assertTrue(permissions.get().isFinishing)

        // After resume, only the keep running phase remains, now shown as a TextCard instead of a
        // SetupStatusCard.
        mainController.pause().resume()
        assertEquals(listOf(OnboardingModel.getPhaseTitle(OnboardingPhase.KeepRunning)),
            cards(main).map { (it as TextCard).title })
        val keepRunning = openSetup(main)
        assertEquals(listOf(app.getString(R.string.onboarding_step_allow_background_running),
            app.getString(R.string.onboarding_step_lock_the_app)), rows(keepRunning))
        // Background running: Skip records the decline; lock the app: Next.
        assertEquals(app.getString(R.string.background_running_guidance_title), answerGuidance(keepRunning, R.id.skipButton))
        // Skip counts as a decline and is recorded in internal settings.
        assertTrue(InternalSettings.getBoolean("onboardingUserDeclinedBackgroundRunningStep"))
        // The lock-the-app step is still to do, so the setup screen stays open.
        assertFalse(keepRunning.get().isFinishing)
        assertEquals(app.getString(R.string.lock_the_app_guidance_title), answerGuidance(keepRunning, R.id.nextButton))
        // The last step is done: the completion screen opens and onboarding is complete.
        assertTrue(InternalSettings.getBoolean("onboardingComplete"))
        // After the last step the setup screen opens the completion screen by itself, so Next is
        // not pressed first.
        assertEquals(app.getString(R.string.onboarding_complete_title), answerGuidance(keepRunning, R.id.nextButton, false))
        assertTrue(keepRunning.get().isFinishing)

        mainController.pause().resume()
        // With onboarding complete, the first card on the resumed main screen is the configured
        // card.
        assertTrue(cards(main)[0] is ConfiguredCard)
    }

    /**
     * A step is pending while its permission is required and not attempted; steps of features
     * that are off are left out, phases with nothing pending are passed over, and the current
     * phase holds until nextPhase moves on.
     */
    @Test
    fun pendingStepsDecideThePhases() {
        // Enabling app monitoring puts the usage-stats step into the data collection phase.
        PassiveSettings.getEditor().apply { set("enableMonitor_app", true); commit() }
        // An ignored usage-stats app-op makes that permission required, so its step is pending.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(listOf(Step.USAGE_STATS, Step.ACCESSIBILITY),
            OnboardingModel.getItems(OnboardingPhase.DataCollection).map { it.step })
        // getPhases does not include the current phase; it lists KeepRunning, whose lock-the-app
        // step is still pending.
        assertEquals(OnboardingPhase.DataCollection, OnboardingManager.getCurrentPhase())
        assertEquals(listOf(OnboardingPhase.KeepRunning), OnboardingManager.getPhases())

        // Marking the step attempted stops it from being pending even though the app-op is still
        // ignored.
        OnboardingNavigator.markAttempted(OnboardingNavigator.Step.UsageStats)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        // Accessibility on, with a service of this package enabled, clears the accessibility step.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.packageName + "/.Service")
        assertTrue(OnboardingModel.getItems(OnboardingPhase.DataCollection).none { it.isPending })
        // Nothing is pending now, yet the current phase does not move on by itself.
        assertEquals(OnboardingPhase.DataCollection, OnboardingManager.getCurrentPhase())

        // nextPhase returns the phase it moves to, and after it no phases remain to list.
        assertEquals(OnboardingPhase.KeepRunning, OnboardingManager.nextPhase())
        assertTrue(OnboardingManager.getPhases().isEmpty())
    }
}
