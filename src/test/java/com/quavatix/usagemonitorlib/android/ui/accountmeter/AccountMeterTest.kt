/*
 * Drives the account meter screens under Robolectric by clicking real views and checking bindings,
 * toasts and the SDK's selected services. Each test starts from the settings written in
 * registeredWithAccountMeter, then builds MainActivity, AddServiceActivity, ServiceDetailsActivity
 * or WebViewActivity, often from the intent an earlier activity recorded. No page loads over a
 * network: runPage takes the JavaScript interface registered under PAGE_BRIDGE_NAME from the
 * shadow web view and calls signedIn, signedOut or batterySettings on it directly. viaWebView
 * takes the pending startActivityForResult request of a screen, plays it through runPage and hands
 * the web view's result code back. laidOut must run before views are read so list rows exist, and
 * waitFor polls for work that returns from the SDK's worker thread.
 */
package com.quavatix.usagemonitorlib.android.ui.accountmeter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountMeterSetupActivity
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.AccountMeterCardBinding
import com.quavatix.usagemonitor.androidui.databinding.AddServiceBinding
import com.quavatix.usagemonitor.androidui.databinding.ServiceDetailsBinding
import com.quavatix.usagemonitor.androidui.databinding.ServiceItemBinding
import com.quavatix.usagemonitor.androidui.databinding.WebViewBinding
import com.quavatix.usagemonitorlib.android.ui.main.MainActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import com.quavatix.usagemonitor.android.settings.resetSettings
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The account meter card on the main screen of a registered user, the add-service screen,
 * a service's details and the sign-in web view, whose page is played through its JavaScript bridge.
 */
@RunWith(RobolectricTestRunner::class)
class AccountMeterTest {
    /**
     * The Robolectric application; the tests toggle its PowerManager shadow to set the
     * battery-optimisation state the screens see.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Service ids passed to AccountMeterSdk.setSelectedServices, used as the "service_id" extra
     * and formatted into the sync toasts.
     */
    private val video = "example_video"
    private val music = "example_music"

    @Before
    fun registeredWithAccountMeter() {
        // The settings stores persist across tests, so they are reset before anything is written.
        resetSettings()
        // A client id together with accountMeterEnabled gives the registered account-meter user
        // that every test starts from.
        PassiveSettings.getEditor().apply { set("clientId", "client-1"); set("accountMeterEnabled", true); commit() }
        InternalSettings.getEditor().apply { set("onboardingComplete", true); commit() }
        // Starts with battery optimisation ignored, so connecting does not offer the battery
        // dialog; the battery test turns it back on.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    @Test
    fun cardAddsTwoServicesAndListsThem() {
        // setup() runs create, start and resume, so the card list is already populated.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val empty = card(main.get())
        // With nothing selected the card shows its body, the empty state that the remove step
        // returns to at the end of the details test.
        assertEquals(View.VISIBLE, empty.body.visibility)
        empty.mainButton.performClick()
        // The main button starts AddServiceActivity; the intent MainActivity recorded is replayed
        // to build it.
        val add = Robolectric.buildActivity(AddServiceActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        val rows = children(laidOut(add).requireViewById(R.id.addServiceRecycleView))
        // Row 0 is the select-all row (see the select-all test) and rows 1 to 3 are services.
        assertEquals(4, rows.size)
        // Rows 1 and 3 end up listed as "Example Video" and "Example Audiobooks".
        rows[1].performClick()
        rows[3].performClick()
        AddServiceBinding.bind(laidOut(add)).continueButton.performClick()
        // With nothing to disconnect, continue finishes the add screen at once.
        assertTrue(add.isFinishing)

        // Pausing and resuming makes the main screen rebuild its card from the new selection.
        main.pause().resume()
        val listed = card(main.get())
        assertEquals(listOf("Example Video", "Example Audiobooks"), rowNames(listed))
        // The warning shows because neither selected service has been connected.
        assertEquals(View.VISIBLE, listed.reconnectWarning.visibility)
    }

    @Test
    fun detailsConnectDeepSyncDisconnectAndRemove() {
        // With deep sync enabled the details screen offers the deep sync button used below.
        PassiveSettings.getEditor().apply { set("accountMeterDeepSyncEnabled", true); commit() }
        // Selecting through the SDK skips the add-service screen.
        AccountMeterSdk.setSelectedServices(listOf(video))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val firstRow = card(main.get())
        children(firstRow.serviceList)[0].performClick()
        val details = Robolectric.buildActivity(ServiceDetailsActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        val screen = ServiceDetailsBinding.bind(laidOut(details))
        assertEquals(text(R.string.not_connected_label), screen.connectionStatus.text)

        // Connect starts WebViewActivity for a result, which viaWebView picks up from the details
        // activity's shadow.
        screen.connectButton.performClick()
        viaWebView(details) { page, web ->
            assertFalse(pageHtml(web).contains("batterySettings"))
            val webView = WebViewBinding.bind(laidOut(web)).webView
            // No page actually loads, so onPageFinished is called by hand; the message view is
            // expected to show afterwards.
            shadowOf(webView).webViewClient.onPageFinished(webView, null)
            assertEquals(View.VISIBLE, WebViewBinding.bind(laidOut(web)).messageView.visibility)
            // Profiles arrive as one newline-separated string and are offered in a multi-choice
            // dialog.
            page.signedIn("alice", "Kids\nAdults")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Ticks both profiles, at positions 0 and 1, before confirming.
            dialog.listView.performItemClick(null, 0, 0)
            dialog.listView.performItemClick(null, 1, 1)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            WebViewBinding.bind(laidOut(web)).continueButton.performClick()
        }
        // The profile text is written only after the web view's result reaches the details screen,
        // hence the wait.
        waitFor { screen.profileText.text == "Kids\nAdults" }
        assertEquals(text(R.string.connected_label), screen.connectionStatus.text)
        // Continue led to the main screen, whose card shows the service connected.
        main.pause().resume()
        // A connected service clears the reconnect warning, and its row shows the signed-in
        // account name.
        assertEquals(View.GONE, card(main.get()).reconnectWarning.visibility)
        assertEquals("alice", ServiceItemBinding.bind(children(card(main.get()).serviceList)[0]).accountNameTextView.text.toString())
        assertEquals(text(R.string.profiles_label), screen.profileLabel.text)
        assertEquals(View.VISIBLE, screen.disconnectButton.visibility)

        // A deep sync shows progress and the "requested" toast at once, then the "complete" toast
        // once the worker thread reports back.
        screen.deepSyncButton.performClick()
        assertEquals(View.VISIBLE, screen.syncProgress.visibility)
        assertEquals(StringResources.getFormattedString(R.string.account_meter_deep_sync_requested_toast, video), ShadowToast.getTextOfLatestToast())
        waitFor { ShadowToast.getTextOfLatestToast() == StringResources.getFormattedString(R.string.account_meter_deep_sync_complete_toast, video) }
        assertEquals(View.GONE, screen.syncProgress.visibility)

        // Disconnecting goes through the web view too; signedOut ends that page.
        screen.disconnectButton.performClick()
        viaWebView(details) { page, _ -> page.signedOut() }
        waitFor { screen.connectionStatus.text == text(R.string.not_connected_label) }
        assertEquals(View.VISIBLE, screen.connectButton.visibility)
        // Disconnecting keeps the details screen open; only remove closes it.
        assertFalse(details.isFinishing)
        // The row that the list replaced when the main screen resumed no longer follows the services.
        assertEquals(View.GONE, firstRow.reconnectWarning.visibility)

        // The service is no longer connected, so remove closes the screen straight away, unlike
        // the connected case in the test below.
        screen.removeButton.performClick()
        assertTrue(details.isFinishing)
        main.pause().resume()
        assertEquals(View.VISIBLE, card(main.get()).body.visibility)
    }

    @Test
    fun rowAndToolbarSyncConnectedServices() {
        // Sync enabled makes the row offer its sync-now link.
        PassiveSettings.getEditor().apply { set("accountMeterSyncEnabled", true); commit() }
        AccountMeterSdk.setSelectedServices(listOf(video, music))
        // Connects video through the web view without opening its details screen.
        connect(video)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Row 0 is video, the connected service.
        val row = ServiceItemBinding.bind(children(card(main.get()).serviceList)[0])
        // The status text stays hidden until a sync has reported.
        assertEquals(View.GONE, row.serviceStatusTextView.visibility)
        row.syncNowText.performClick()
        assertEquals(View.VISIBLE, row.progressBar.visibility)
        assertEquals(StringResources.getFormattedString(R.string.account_meter_sync_requested_toast, video), ShadowToast.getTextOfLatestToast())
        // Rebinds on each poll, since the list may have replaced its row views.
        waitFor { ServiceItemBinding.bind(children(card(main.get()).serviceList)[0]).serviceStatusTextView.visibility == View.VISIBLE }

        val menu = main.get().requireViewById<Toolbar>(R.id.top_app_bar).menu
        // The toolbar's sync-all item is expected to show once a service is connected; the latest
        // toast names video.
        assertTrue(menu.findItem(R.id.main_menu_sync_all_services).isVisible)
        menu.performIdentifierAction(R.id.main_menu_sync_all_services, 0)
        assertEquals(StringResources.getFormattedString(R.string.account_meter_sync_requested_toast, video), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun connectingWhileBatteryOptimisedOffersItsSettingsAndCloses() {
        // Battery optimisation is not ignored in this test, so the signed-in page links to its
        // settings.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, false)
        AccountMeterSdk.setSelectedServices(listOf(video, music))
        // The signed-in page's battery link asks for the dialog; its Cancel and its Settings both close the details.
        for ((id, button) in listOf(video to DialogInterface.BUTTON_NEGATIVE, music to DialogInterface.BUTTON_POSITIVE)) {
            val details = openDetails(id)
            ServiceDetailsBinding.bind(laidOut(details)).connectButton.performClick()
            viaWebView(details) { page, web ->
                assertTrue(pageHtml(web).contains("AccountMeter.batterySettings()"))
                page.signedIn("carol", "")
                page.batterySettings()
            }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(button).performClick()
            // Lets the button's effects, the started activity and the finish, run on the main
            // looper.
            idle()
            // Only the positive button opens the battery settings; Cancel starts nothing, so null
            // is expected.
            val settings = if (button == DialogInterface.BUTTON_POSITIVE) Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS else null
            assertEquals(settings, shadowOf(details).nextStartedActivity?.action)
            assertTrue(details.isFinishing)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Both services stay connected as carol even though the details screens were closed from
        // the dialog.
        assertEquals(listOf("carol", "carol"), children(card(main.get()).serviceList).map { ServiceItemBinding.bind(it).accountNameTextView.text.toString() })
        assertEquals(View.GONE, card(main.get()).reconnectWarning.visibility)
    }

    @Test
    fun removingAConnectedServiceClosesOnlyAfterItIsDisconnected() {
        AccountMeterSdk.setSelectedServices(listOf(video))
        connect(video)
        val details = openDetails(video)
        // Remove drops the service from the selection at once but keeps the screen open while the
        // disconnect page runs.
        ServiceDetailsBinding.bind(laidOut(details)).removeButton.performClick()
        assertEquals(emptyList<String>(), AccountMeterSdk.getSelectedServices())
        assertFalse(details.isFinishing)
        viaWebView(details) { page, _ -> page.signedOut() }
        // Only after the page signs out does the details screen finish.
        assertTrue(details.isFinishing)
    }

    @Test
    fun selectAllTicksEveryRowAndUntickingOneClearsIt() {
        // Built without an intent, as the screen needs none.
        val add = Robolectric.buildActivity(AddServiceActivity::class.java).setup().get()
        val list = laidOut(add).requireViewById<ViewGroup>(R.id.addServiceRecycleView)
        // Row 0 is the select-all row.
        children(list)[0].performClick()
        assertEquals(listOf(true, true, true, true), ticks(add, list))
        children(list)[2].performClick()
        // Unticking row 2 also clears the select-all tick in row 0.
        assertEquals(listOf(false, true, false, true), ticks(add, list))
    }

    @Test
    fun untickingAConnectedServiceDisconnectsItBeforeClosing() {
        AccountMeterSdk.setSelectedServices(listOf(video, music))
        connect(video)
        val add = Robolectric.buildActivity(AddServiceActivity::class.java).setup().get()
        val list = laidOut(add).requireViewById<ViewGroup>(R.id.addServiceRecycleView)
        // Only row 1, the connected video, is ticked, although music is selected too.
        assertEquals(listOf(false, true, false, false), ticks(add, list))
        children(list)[1].performClick()
        AddServiceBinding.bind(laidOut(add)).continueButton.performClick()
        // Continue waits here, because it first starts the disconnect page for the unticked
        // connected service.
        assertFalse(add.isFinishing)
        val page = shadowOf(add).nextStartedActivity
        assertEquals(video, page.getStringExtra("service_id"))
        assertEquals("disconnect", page.getStringExtra("service_processor_mode"))
        // Started with plain startActivity, so the page is run directly with no result handed
        // back.
        runPage(page) { bridge, _ -> bridge.signedOut() }
        idle()
        assertTrue(add.isFinishing)
        // Music, selected but never ticked, is dropped along with video.
        assertEquals(emptyList<String>(), AccountMeterSdk.getSelectedServices())
    }

    private fun text(id: Int) = StringResources.getString(id)

    /**
     * Reads the HTML last given to loadDataWithBaseURL, the way these pages are built and loaded.
     */
    private fun pageHtml(web: WebViewActivity) = shadowOf(WebViewBinding.bind(laidOut(web)).webView).lastLoadDataWithBaseURL.data

    /**
     * Opens the details screen straight from a "service_id" extra, without going through the main
     * screen.
     */
    private fun openDetails(id: String): ServiceDetailsActivity =
        Robolectric.buildActivity(ServiceDetailsActivity::class.java, Intent(app, ServiceDetailsActivity::class.java).putExtra("service_id", id)).setup().get()

    /**
     * Connects a service as bob with the single profile "Main", then presses continue; idle lets
     * the outcome settle.
     */
    private fun connect(id: String) {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("service_id", id).putExtra("service_processor_mode", "connect")
        runPage(intent) { page, web ->
            page.signedIn("bob", "Main")
            WebViewBinding.bind(laidOut(web)).continueButton.performClick()
        }
        idle()
    }

    /** Runs WebViewActivity on the intent, plays the page through its bridge, and checks it ended. */
    private fun runPage(intent: Intent, play: (AccountMeterSetupActivity.PageBridge, WebViewActivity) -> Unit): WebViewActivity {
        // setup() creates the activity, so the bridge is registered before it is fetched.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = WebViewBinding.bind(laidOut(web)).webView
        // The cast fails unless the activity registered a PageBridge under PAGE_BRIDGE_NAME.
        play(shadowOf(webView).getJavascriptInterface(AccountMeterSetupActivity.PAGE_BRIDGE_NAME) as AccountMeterSetupActivity.PageBridge, web)
        // Continue starts MainActivity and leaves this one open; on a device MainActivity's
        // singleTask launch finishes it, which Robolectric does not emulate, so it is done here.
        if (shadowOf(web).nextStartedActivity?.component?.className == MainActivity::class.java.name) {
            assertFalse(web.isFinishing)
            web.finish()
        }
        // Every page played through here must end finished, whether it finished itself or continue
        // sent it to MainActivity.
        assertTrue(web.isFinishing)
        return web
    }

    /** The web view the activity started for its result, played through, with its result handed back. */
    private fun viaWebView(parent: Activity, play: (AccountMeterSetupActivity.PageBridge, WebViewActivity) -> Unit) {
        // Takes the pending request off the parent's shadow; a later call sees the next one.
        val request = shadowOf(parent).nextStartedActivityForResult
        val web = runPage(request.intent, play)
        // Only the result code is handed back; the data intent is null.
        shadowOf(parent).receiveResult(request.intent, shadowOf(web).resultCode, null)
        idle()
    }

    /**
     * The main list holds several cards; the account meter card is the one containing
     * ServiceRecyclerView, and first throws if none does.
     */
    private fun card(main: Activity): AccountMeterCardBinding {
        val cards = laidOut(main).requireViewById<ListView>(R.id.main_screen_card_view)
        return AccountMeterCardBinding.bind(children(cards).first { it.findViewById<View>(R.id.ServiceRecyclerView) != null })
    }

    private fun rowNames(card: AccountMeterCardBinding) =
        children(card.serviceList).map { ServiceItemBinding.bind(it).serviceNameTextView.text.toString() }

    /**
     * Lays out first so the checkboxes reflect the latest clicks.
     */
    private fun ticks(activity: Activity, list: ViewGroup): List<Boolean> {
        laidOut(activity)
        return children(list).map { it.requireViewById<CheckBox>(R.id.addServiceCheckBox).isChecked }
    }

    /**
     * Lists only the rows currently attached, which is why callers lay the screen out first.
     */
    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lays the screen out (so list rows exist) and returns its content view. */
    private fun laidOut(activity: Activity): ViewGroup {
        // Idles before measuring so posted adapter updates are applied, and again after layout for
        // anything layout posts.
        idle()
        val root = activity.window.decorView
        // 4000 pixels high gives room for every row to be laid out rather than recycled.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        idle()
        // Returns the inflated layout root, the content frame's first child.
        return activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    }

    /** Work done on the SDK's worker thread comes back through the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        // Gives up after ten seconds with a "timed out" failure.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The sleep lets the worker thread run; idle then delivers what it posted to the main
            // looper.
            Thread.sleep(20)
            idle()
        }
    }
}
