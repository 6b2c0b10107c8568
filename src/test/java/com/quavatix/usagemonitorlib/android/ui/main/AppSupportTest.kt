/*
 * Robolectric tests for four support features of the UI library. BrowserActivity loads the URL
 * from its intent into a WebView and decides which links it follows. PlayStoreReviewFlowManager
 * runs a review against FakeReviewManager and is checked only through its log messages. An
 * available update from FakeAppUpdateManager travels from SDKFacade.checkForAppUpdate to a
 * notification and a main-screen card whose button opens the Play Store. SDKFacade.supportData is
 * read back section by section. The update test has to register the internal implementations with
 * SDKFacade before it calls checkForAppUpdate.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.review.testing.FakeReviewManager
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.DiagnosticSettings
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.settings.PermissionDeniedCounts
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.application.AppAccountMeterLib
import com.quavatix.usagemonitorlib.android.ui.application.AppNotificationProvider
import com.quavatix.usagemonitorlib.android.ui.application.AppSupportLib
import com.quavatix.usagemonitorlib.android.ui.cards.AppUpdateCard
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Browser screen, review request, app update notice, support data. */
@RunWith(RobolectricTestRunner::class)
class AppSupportTest {
    /**
     * Runs both before and after each test, so values committed here, such as the client id or the
     * permission denial count, do not carry into the next test.
     */
    @Before
    @After
    fun resetSettingsAround() = resetSettings()

    /**
     * Context for intents, the system NotificationManager and both Play fakes.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the work already queued on the main looper, so callbacks the code posted have finished
     * before the asserts that follow.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun browserScreensLoadTheirPageAndKeepLinksInside() {
        // BrowserActivity reads the URL and the title from these two extras when it is created.
        val intent = Intent(app, BrowserActivity::class.java)
            .putExtra(BrowserActivity.EXTRA_URL, "https://panel.example/a").putExtra(BrowserActivity.EXTRA_TITLE, "Page")
        // setup() takes the activity through create, start and resume, so the first page load has
        // already been requested by the time the asserts run.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        assertEquals("Page", browser.title)
        val view = browser.requireViewById<WebView>(R.id.browserFragmentWebView)
        // The shadow records what the WebView was asked to load. Nothing is fetched, which is why
        // onPageFinished is called by hand further down.
        val webView = shadowOf(view)
        assertEquals("https://panel.example/a", webView.lastLoadedUrl)
        // Only web links are followed, and always inside the screen.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(view, "intent://open"))
        assertEquals("https://panel.example/a", webView.lastLoadedUrl)
        // The https link also returns true because the client loads it into the same view itself,
        // which moves lastLoadedUrl to page b.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(view, "https://panel.example/b"))
        assertEquals("https://panel.example/b", webView.lastLoadedUrl)
        // Simulates the end of the load. This callback is what hides the progress bar.
        webView.webViewClient.onPageFinished(view, "https://panel.example/b")
        assertEquals(View.GONE, browser.requireViewById<View>(R.id.browserFragmentProgressBar).visibility)

    }

    @Test
    fun reviewRequestRunsThePlayReviewFlow() {
        // SignInActivity only serves as the Activity that the review flow is launched from.
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        // FakeReviewManager completes both the request and the launch of the flow successfully,
        // without showing any UI.
        PlayStoreReviewFlowManager(activity, FakeReviewManager(activity)).requestReview()
        // The fake's task listeners run from the main looper, so the log lines below exist only
        // after this call.
        idle()
        // The manager returns no result, so success is judged from the messages it writes to the
        // log, which ShadowLog collects.
        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(logs.contains("PlayStoreReviewFlowManager.show request is successful"))
        // endsWith is used because this message carries a prefix ahead of the checked text.
        assertTrue(logs.any { it.endsWith("The review request process has finished") })
    }

    @Test
    fun availableUpdateShowsNoticeAndCardWhoseButtonStartsIt() {
        // The notification and card asserted below depend on these values: a client id, the update
        // notice setting switched on, and onboarding marked complete.
        PassiveSettings.getEditor().apply { set("clientId", "c1"); set("androidShowAppUpdateAvailable", true); commit() }
        InternalSettings.getEditor().apply { set("onboardingComplete", true); commit() }
        // The fake reports an update with available version code 2.
        val updates = FakeAppUpdateManager(app).apply { setUpdateAvailable(2) }
        // SDKFacade gets an AppSupportLib built on the fake, so checkForAppUpdate queries
        // FakeAppUpdateManager rather than Play.
        SDKFacade.setInternalImplementations(AppSupportLib(app, updates), AppAccountMeterLib(app),
            AppNotificationProvider(app), app.getString(R.string.server_group_id))
        SDKFacade.checkForAppUpdate()
        idle()

        // single() fails if no notification or more than one was posted, so exactly one update
        // notification is required.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(app.getString(R.string.app_update_notification_title),
            notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        // The controller is kept so that the same activity can be paused and resumed after the
        // click.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val cards = controller.get().requireViewById<ListView>(R.id.main_screen_card_view)
        assertEquals(AppUpdateCard::class.java, cards.adapter.getItem(0).javaClass)

        // getView with a null convertView inflates the card's row, and the click goes to its
        // MainButton.
        cards.adapter.getView(0, null, cards).requireViewById<Button>(R.id.MainButton).performClick()
        // nextStartedActivity removes the intent it returns, so only the intent started by this
        // click is read.
        val store = shadowOf(controller.get()).nextStartedActivity
        assertEquals("market://details?id=" + app.packageName, store.dataString)
        // Starting the update also removes the notification posted earlier.
        assertTrue(notifications.allNotifications.isEmpty())
        // Pausing and resuming rebuilds the card list, and the update card is no longer first once
        // the update has been started.
        controller.pause().resume()
        assertFalse(controller.get().requireViewById<ListView>(R.id.main_screen_card_view).adapter.getItem(0) is AppUpdateCard)
    }

    @Test
    fun supportDataListsEveryStoresSettings() {
        // Writes one value into each settings store, and each value is then looked up in its own
        // section.
        PassiveSettings.getEditor().apply {
            set("panelistId", "P-77"); set("longNote", "x".repeat(300))
            set("userFamilyMembers", """[{"id":"a","name":"Ann","avatarId":3,"collectsData":true}]""")
            commit()
        }
        InternalSettings.getEditor().apply { set("lastSetPrivacyModeDuration", 900000L); commit() }
        DiagnosticSettings.getEditor().apply { set("probeRuns", 4); commit() }
        LegalDocumentSettings.getEditor().apply { set("acceptedTermsUrl", "https://panel.example/terms"); commit() }
        // A grant result of -1 is PERMISSION_DENIED, so one denial is recorded and the count shows
        // as 1.
        PermissionDeniedCounts.update(arrayOf("android.permission.POST_NOTIFICATIONS"), intArrayOf(-1))

        // Each section title is a block of its own with its body in the next block, and blocks are
        // separated by a blank line.
        val parts = SDKFacade.supportData.split("\n\n")
        // Returns the lines of the block that follows the given title.
        fun section(title: String) = parts[parts.indexOf(title) + 1].lines()
        assertTrue(section("PASSIVE SETTINGS:").containsAll(listOf("panelistId = P-77", "longNote = ${"x".repeat(250)}... (truncated)")))
        // The Long is printed without a suffix.
        assertTrue("lastSetPrivacyModeDuration = 900000" in section("INTERNAL SETTINGS:"))
        // The family member's name is listed under "name" with its id appended: id "a" and name
        // "Ann" give "namea = Ann".
        assertTrue("namea = Ann" in section("USER SETTINGS:"))
        assertTrue("probeRuns = 4" in section("DIAGNOSTIC SETTINGS:"))
        assertTrue("acceptedTermsUrl = https://panel.example/terms" in section("LEGAL DOCUMENT SETTINGS:"))
        assertTrue("android.permission.POST_NOTIFICATIONS = 1" in section("PERMISSION DENIED COUNTS:"))
    }
}
