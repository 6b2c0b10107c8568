/*
 * Tests the main screen's cards: which card CardSelector picks as system and settings state
 * change, how the notification permission card moves from prompt to app settings, and which screen
 * each card action starts. State is set through Robolectric shadows and settings editors, then
 * selectCard or the list's adapter is read again after each change. registerDevice gives every
 * test a registered device with notifications granted. cards reads the Card objects held by the
 * main list's adapter, and clickCard inflates one row and presses its MainButton, so both need an
 * activity that has been set up.
 */
package com.quavatix.usagemonitorlib.android.ui.cards

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.ListView
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.settings.PermissionDeniedCounts
import com.quavatix.usagemonitor.android.settings.UserSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.accountmeter.AddServiceActivity
import com.quavatix.usagemonitorlib.android.ui.certificateinstall.SaveCertificateActivity
import com.quavatix.usagemonitorlib.android.ui.main.BrowserActivity
import com.quavatix.usagemonitorlib.android.ui.main.FaqBrowserActivity
import com.quavatix.usagemonitorlib.android.ui.main.KeepAliveTestingActivity
import com.quavatix.usagemonitorlib.android.ui.main.LicenceActivity
import com.quavatix.usagemonitorlib.android.ui.main.MainActivity
import com.quavatix.usagemonitorlib.android.ui.main.ReportInstalledAppsPermissionActivity
import com.quavatix.usagemonitorlib.android.ui.main.SignInActivity
import com.quavatix.usagemonitorlib.android.ui.main.SupportDataActivity
import com.quavatix.usagemonitorlib.android.ui.onboarding.GuidanceTextActivity
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnBoardingSetupActivity
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A registered device with the notification permission granted. The settings stores outlive a
 * test (one instance per process), so they are started afresh.
 */
internal fun registerDevice(onboardingComplete: Boolean = true) {
    // Resets first so earlier writes cannot leak in.
    resetSettings()
    // Granted so the permission prompt card does not come first; the permission test denies it
    // again.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    PassiveSettings.getEditor().apply { set("clientId", "client-1"); commit() }
    // Callers pass false to start from an unfinished onboarding.
    InternalSettings.getEditor().apply { set("onboardingComplete", onboardingComplete); commit() }
}

internal fun cards(activity: MainActivity): List<Card> {
    // Throws if the activity has no card list.
    val list = activity.findViewById<ListView>(R.id.main_screen_card_view)!!
    // The adapter's items are the Card objects themselves, not their views.
    return (0 until list.adapter.count).map { list.adapter.getItem(it) as Card }
}

/** Taps the button of the card at the index, as the main screen's list shows it. */
internal fun clickCard(activity: MainActivity, index: Int) {
    val list = activity.findViewById<ListView>(R.id.main_screen_card_view)!!
    // getView with no convertView inflates a fresh row; clicking its button fires the card's
    // handler even though the row is not attached.
    list.adapter.getView(index, null, list).findViewById<View>(R.id.MainButton)!!.performClick()
}

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = registerDevice()

    /**
     * CardSelector's order: each card shows only while every card above it has nothing to say.
     */
    @Test
    fun cardSelectorPicksTheFirstConditionThatHolds() {
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))
        val powerManager = shadowOf(app.getSystemService(PowerManager::class.java))
        val notificationManager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // Every flag is switched on so that each card's condition holds at once; the steps below
        // then clear them one by one from the top.
        PassiveSettings.getEditor().apply {
            set("enableMonitor_app", true); set("androidAppReportInstalledApps", true)
            set("ignoreBatteryOptimisation", true); set("promptToLockToRecents", true)
            set("promptForAutostart", true); set("backgroundPowerUsage", true); commit()
        }
        InternalSettings.getEditor().apply { set("appUpdateAvailable", true); commit() }
        // MODE_IGNORED denies usage-stats access to this app.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        activityManager.setBackgroundRestricted(true)
        notificationManager.setNotificationsEnabled(false)
        // The update card outranks every other condition set above.
        assertTrue(CardSelector.selectCard() is AppUpdateCard)
        InternalSettings.getEditor().apply { set("appUpdateAvailable", false); commit() }
        assertTrue(CardSelector.selectCard() is UsageStatsCard)
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        assertTrue(CardSelector.selectCard() is AccessibilityPermissionCard)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        // Lists this package's service in the secure settings so accessibility counts as granted.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.packageName + "/.Service")
        assertTrue(CardSelector.selectCard() is InstalledAppPermissionCard)
        UMSDK.setReportInstalledAppsPermissionGranted(true)
        // Accessibility granted while the app's accessibility service is not running.
        assertTrue(CardSelector.selectCard() is AccessibilityErrorCard)
        // Turning the app monitor off stops the accessibility error from showing.
        PassiveSettings.getEditor().apply { set("enableMonitor_app", false); commit() }
        assertTrue(CardSelector.selectCard() is BatteryOptimisationCard)
        powerManager.setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(CardSelector.selectCard() is RecentAppsCard)
        // Recording that the lock step was attempted silences the recents card.
        InternalSettings.getEditor().apply { set("onboardingAttemptedLockTheAppStep", true); commit() }
        assertTrue(CardSelector.selectCard() is AutostartCard)
        PassiveSettings.getEditor().apply { set("promptForAutostart", false); commit() }
        assertTrue(CardSelector.selectCard() is BackgroundPowerUsageCard)
        activityManager.setBackgroundRestricted(false)
        // 600_000 ms is ten minutes of privacy mode.
        UMSDK.startPrivacyMode(600_000)
        assertTrue(CardSelector.selectCard() is PrivacyModeCard)
        UMSDK.stopPrivacyMode()
        assertTrue(CardSelector.selectCard() is NotificationsCard)
        notificationManager.setNotificationsEnabled(true)
        // With nothing left to report, the configured card shows.
        assertTrue(CardSelector.selectCard() is ConfiguredCard)
    }

    /**
     * The permission card asks again until the user has denied twice; then only the app's
     * settings can grant it, and a grant clears the count.
     */
    @Test
    fun deniedPermissionsMoveFromPromptToAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        // Two rounds: each time the prompt card is first and its button requests exactly
        // POST_NOTIFICATIONS.
        for (denial in 1..2) {
            assertTrue(cards(main)[0] is PermissionPromptCard)
            clickCard(main, 0)
            assertEquals(permissions.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
            // Robolectric does not answer the request, so the result callback is called directly
            // with the denial.
            main.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
        assertTrue(cards(main)[0] is PermissionsDeniedCard)
        clickCard(main, 0)
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent's data carries this package, so its scheme-specific part is the
        // package name.
        assertEquals(app.packageName, settings.data!!.schemeSpecificPart)

        // A cancelled request (no answers) changes nothing.
        main.onRequestPermissionsResult(1, permissions, intArrayOf())
        // An empty result leaves the denial count at 2.
        assertEquals(2, PermissionDeniedCounts.getInteger(Manifest.permission.POST_NOTIFICATIONS))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        main.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A grant resets the count to 0, and with it the configured card returns.
        assertEquals(0, PermissionDeniedCounts.getInteger(Manifest.permission.POST_NOTIFICATIONS))
        assertTrue(cards(main)[0] is ConfiguredCard)
    }

    /** The configured card's button and every other card action open the screen their names say. */
    @Test
    fun everyCardActionOpensItsScreen() {
        // The .invalid host never resolves, so nothing tries to reach it.
        PassiveSettings.getEditor().apply { set("dashboardUrl", "https://dashboard.invalid/me"); commit() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val card = cards(main)[0]
        assertTrue(card is ConfiguredCard)
        clickCard(main, 0)
        val dashboard = shadowOf(main).nextStartedActivity
        // The configured card opens the dashboard URL in FaqBrowserActivity.
        assertEquals(FaqBrowserActivity::class.java.name, dashboard.component!!.className)
        assertEquals("https://dashboard.invalid/me", dashboard.getStringExtra(BrowserActivity.EXTRA_URL))
        // In-app screens are named by class; system settings and the update link by their intent
        // action.
        val screens = mapOf(
            Card.CardAction.LICENCES to LicenceActivity::class.java.name,
            Card.CardAction.REGISTRATION to SignInActivity::class.java.name,
            Card.CardAction.DEBUG_PAGE to SupportDataActivity::class.java.name,
            Card.CardAction.KEEP_ALIVE_TESTING_PAGE to KeepAliveTestingActivity::class.java.name,
            Card.CardAction.ACCESSIBILITY_ERROR to GuidanceTextActivity::class.java.name,
            Card.CardAction.ONBOARDING to OnBoardingSetupActivity::class.java.name,
            Card.CardAction.INSTALLED_APP_PERMISSION to ReportInstalledAppsPermissionActivity::class.java.name,
            Card.CardAction.INSTALL_CERT to SaveCertificateActivity::class.java.name,
            Card.CardAction.ADD_REMOVE_SERVICE to AddServiceActivity::class.java.name,
            Card.CardAction.ACCESSIBILITY_PERMISSION to Settings.ACTION_ACCESSIBILITY_SETTINGS,
            Card.CardAction.BATTERY_OPTIMISATION to Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
            Card.CardAction.APP_DETAILED_SETTINGS to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Card.CardAction.CHECK_AUTOSTART to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Card.CardAction.CHECK_BACKGROUND_POWER_USAGE to Settings.ACTION_SETTINGS,
            Card.CardAction.APP_UPDATE to Intent.ACTION_VIEW
        )
        for ((action, screen) in screens) {
            // Calls onCardAction with the configured card for every action, so the action alone
            // decides what starts.
            main.onCardAction(card, action)
            val started = shadowOf(main).nextStartedActivity
            // Compares the class name or, for intents without a component, the action; the
            // action's name labels a failure.
            assertEquals(action.name, screen, started?.component?.className ?: started?.action)
        }
        UMSDK.startPrivacyMode(600_000)
        main.onCardAction(card, Card.CardAction.PRIVACY_MODE)
        // The privacy mode action ends privacy mode, leaving no remaining time.
        assertEquals(0L, UMSDK.getRemainingDurationInPrivacyMode())
    }
}
