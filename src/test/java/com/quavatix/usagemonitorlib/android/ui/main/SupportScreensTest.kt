/*
 * Drives the About, Help, support-passcode, Support data, keep-alive, compliance and
 * server-diagnostics screens under Robolectric. It checks the intents these screens start, the
 * views they fill and the settings they read or write. Every test starts from reset settings with
 * a client id and a support email committed, which the email and support-text assertions later
 * expect to find. Two tests register against a local TestServer and then check what it served,
 * while the others use only local settings and files. The private collect gathers every view of
 * one class from a view tree, so tests can look inside pagers and RecyclerView rows without
 * knowing their layouts.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.quavatix.testing.RegistrationFlow.awaitRegistrationBroadcast
import com.quavatix.testing.RegistrationFlow.pointRegistrationAt
import com.quavatix.testing.RegistrationFlow.waitUntil
import com.quavatix.usagemonitor.android.accessibility.mainprocess.ProxyAccessibilityService
import com.quavatix.usagemonitor.android.core.Registration
import com.quavatix.usagemonitor.android.utils.DateFormatter
import com.quavatix.usagemonitorlib.android.ui.application.UsageMonitorApplication
import com.quavatix.usagemonitorlib.android.ui.cards.AutostartCard
import com.quavatix.usagemonitorlib.android.ui.cards.Card
import com.quavatix.usagemonitorlib.android.ui.cards.CardSelector
import org.json.JSONObject
import org.junit.Assert.assertFalse
import java.io.File
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import com.quavatix.testing.TestServer
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.diagnostics.ComplianceManager
import com.quavatix.usagemonitor.android.diagnostics.ComplianceMetric
import com.quavatix.usagemonitor.android.files.HtmlFileStore
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.settings.UserSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The About screen's tabs, the Help screen with its support passcode, and the
 * Support data screen with the screens it opens.
 */
@RunWith(RobolectricTestRunner::class)
class SupportScreensTest {

    @Before
    fun startAfresh() {
        // The returned application is not kept; the call only makes sure it has been obtained
        // before the settings are reset.
        RuntimeEnvironment.getApplication()
        resetSettings()
        // Committed at once, so the screens built later read these values. The client id reappears
        // at 261 as the "Passive Client Key" line.
        PassiveSettings.getEditor().apply { set("clientId", "client-7"); set("supportEmail", "help@example.com"); commit() }
    }

    @Test
    fun aboutShowsAboutTermsAndPrivacyTabs() {
        // Both HTML files are saved before About opens, so the terms and privacy tabs have local
        // content to load.
        HtmlFileStore.saveHtmlFile("terms.html", "<p>terms</p>".toByteArray())
        HtmlFileStore.saveHtmlFile("privacy.html", "<p>privacy</p>".toByteArray())
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val tabs = about.findViewById<TabLayout>(R.id.aboutTabLayout)!!
        // Labels are read in tab order and compared with strings looked up through
        // StringResources, so the check follows the test locale and not fixed text.
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertEquals(listOf(R.string.about_screen_tab_about, R.string.about_screen_tab_terms, R.string.about_screen_tab_privacy)
            .map { StringResources.getString(it) }, labels)

        // Index 2 is the third tab. The idle lets the pager follow the tab selection before
        // currentItem is read.
        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = about.findViewById<ViewPager>(R.id.aboutViewPager)!!
        assertEquals(2, pager.currentItem)
        val urls = ArrayList<String?>()
        // Gathers every WebView still attached under the pager. Compared as sets, the loaded URLs
        // must be exactly the local terms and privacy URLs, in any order.
        collect(pager, WebView::class.java).forEach { urls.add(shadowOf(it).lastLoadedUrl) }
        assertEquals(setOf(SDKFacade.localTermsFileUrl, SDKFacade.localPrivacyPolicyFileUrl), urls.toSet())
        // The about page's last-upload text is still in the pager's view tree after the move to
        // the privacy tab.
        assertTrue(collect(pager, TextView::class.java).any { it.id == R.id.lastUploadText })
    }

    @Test
    fun helpCallsAndEmailsSupportAndItsPasscodeOpensSupportData() {
        // The phone number and passcode are committed before Help is built, so the call button and
        // passcode check read these values.
        PassiveSettings.getEditor().apply { set("supportPhoneNumber", "0123456789"); set("supportPasscode", "2468"); commit() }
        val help = Robolectric.buildActivity(MainHelpActivity::class.java).setup().get()
        help.findViewById<View>(R.id.MainHelpCallButton)!!.performClick()
        val dial = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent's data is a tel: URI built from the supportPhoneNumber setting.
        assertEquals(Uri.parse("tel:0123456789"), dial.data)
        help.findViewById<View>(R.id.MainHelpEmailButton)!!.performClick()
        val email = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertArrayEquals(arrayOf("help@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // The support-info button opens the passcode screen rather than the support data itself.
        help.findViewById<View>(R.id.MainHelpSupportInfoButton)!!.performClick()
        val passcodeIntent = shadowOf(help).nextStartedActivity
        assertEquals(SupportPasscodeActivity::class.java.name, passcodeIntent.component!!.className)

        val passcode = Robolectric.buildActivity(SupportPasscodeActivity::class.java, passcodeIntent).setup().get()
        val digits = listOf(R.id.SupportPasscodeEditText1, R.id.SupportPasscodeEditText2, R.id.SupportPasscodeEditText3,
            R.id.SupportPasscodeEditText4).map { passcode.findViewById<EditText>(it)!! }
        "1357".forEachIndexed { i, c -> digits[i].setText(c.toString()) }
        // After all four digits of a wrong code are entered, the error text shows, every field is
        // cleared and no screen is started.
        assertEquals(View.VISIBLE, passcode.findViewById<View>(R.id.SupportPasscodeErrorText)!!.visibility)
        assertTrue(digits.all { it.text.isEmpty() })
        assertNull(shadowOf(passcode).nextStartedActivity)

        "2468".forEachIndexed { i, c -> digits[i].setText(c.toString()) }
        // The matching code starts SupportDataActivity and finishes the passcode screen, so
        // backing out does not return to it.
        assertEquals(SupportDataActivity::class.java.name, shadowOf(passcode).nextStartedActivity.component!!.className)
        assertTrue(passcode.isFinishing)
    }

    @Test
    fun supportDataSendsEmailAndOpensKeepAliveTesting() {
        val support = Robolectric.buildActivity(SupportDataActivity::class.java).setup().get()
        // The screen shows the package's versionName, and an empty string when that is null.
        assertEquals(support.packageManager.getPackageInfo(support.packageName, 0).versionName ?: "",
            support.findViewById<TextView>(R.id.SupportDataAppVersion)!!.text.toString())
        support.findViewById<View>(R.id.SettingsDataSendDataButton)!!.performClick()
        val email = shadowOf(support).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertArrayEquals(arrayOf("help@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(StringResources.getString(R.string.support_data_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The trailing newline is part of the check, so the client id must end its line in the
        // email body.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Passive Client Key: client-7\n"))

        support.findViewById<View>(R.id.KeepAliveTests)!!.performClick()
        val keepAliveIntent = shadowOf(support).nextStartedActivity
        val keepAlive = Robolectric.buildActivity(KeepAliveTestingActivity::class.java, keepAliveIntent).setup().get()
        // Clicking the switch commits promptForAutostart as true. The state view then reports the
        // autostart status as PERMISSION_REQUIRED.
        keepAlive.findViewById<SwitchMaterial>(R.id.promptForAutostartSwitch)!!.performClick()
        assertTrue(PassiveSettings.getBoolean("promptForAutostart"))
        assertTrue(keepAlive.findViewById<TextView>(R.id.stateValue)!!.text.contains("Auto start: PERMISSION_REQUIRED"))
    }

    /**
     * The settings and the accessibility rules come from the stand-in at registration, and a
     * setting changed there arrives at the app's next start.
     */
    @Test
    fun serverSettingsAndRulesReachHelpKeepAliveAndAutostart() {
        TestServer().use { server ->
            resetSettings()
            // The registration URL must point at the server before register is called.
            // awaitRegistrationBroadcast returns once registration reports through its broadcast.
            pointRegistrationAt(server.base + "/register")
            awaitRegistrationBroadcast { Registration.register("alice@example.com", "Secret123") }
            // Adds a setting line to the file the server serves. Calling onCreate again then
            // starts the app a second time, which fetches the settings.
            File(server.dataDir, "settings.properties").appendText("supportPhoneNumber=+15550199\n")
            (RuntimeEnvironment.getApplication() as UsageMonitorApplication).onCreate()
            // The fetch finishes on its own schedule, so waitUntil polls until the new value has
            // been stored.
            waitUntil("the changed setting") { PassiveSettings.getString("supportPhoneNumber") == "+15550199" }
            val help = Robolectric.buildActivity(MainHelpActivity::class.java).setup().get()
            help.findViewById<View>(R.id.MainHelpCallButton)!!.performClick()
            // The scheme-specific part of the tel: URI is the number itself.
            assertEquals("+15550199", shadowOf(help).nextStartedActivity.data!!.schemeSpecificPart)
            // The support text prints the stored download time through DateFormatter, so the
            // expected line is built the same way from the same value.
            val updated = Date(InternalSettings.getLong("lastSettingsDownloadVirtualTime"))
            assertTrue(SDKFacade.supportData.contains("Last settings update: " + DateFormatter.format(updated) + "\n"))

            val keepAlive = Robolectric.buildActivity(KeepAliveTestingActivity::class.java).setup().get()
            // Each rule view shows the rule object's toString(), so the comparison uses the same
            // JSON serialization of the served file.
            val rules = JSONObject(File(server.dataDir, "rules.json").readText())
            for ((id, rule) in listOf(R.id.ruleAutostartValue to "autostart", R.id.ruleBackgroundValue to "background",
                    R.id.ruleRecentsValue to "recents")) {
                assertEquals(rules.getJSONObject(rule).toString(), keepAlive.findViewById<TextView>(id)!!.text.toString())
            }

            // The autostart card opens the screen the rules name; its switch, read by the
            // accessibility service, ends the card.
            PassiveSettings.getEditor().apply { set("promptForAutostart", true); commit() }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // onCardAction is called directly with a new AutostartCard, without clicking a card in
            // the list.
            main.onCardAction(AutostartCard(), Card.CardAction.CHECK_AUTOSTART)
            val screen = shadowOf(main).nextStartedActivity.component!!
            // The started component, in flattened "package/class" form, must equal the "activity"
            // string of the autostart rule.
            assertEquals(rules.getJSONObject("autostart").getString("activity"), screen.flattenToString())
            // Builds the node tree root, then row, then two children: a text node with the app
            // name and a checkable node that is checked. This is the shape the service reads as
            // the app's switch being on.
            val row = AccessibilityNodeInfo.obtain()
            shadowOf(row).addChild(AccessibilityNodeInfo.obtain().apply { text = main.getString(R.string.app_name) })
            shadowOf(row).addChild(AccessibilityNodeInfo.obtain().apply { isCheckable = true; isChecked = true })
            val service = Robolectric.setupService(ProxyAccessibilityService::class.java)
            shadowOf(service).setRootInActiveWindow(AccessibilityNodeInfo.obtain().also { shadowOf(it).addChild(row) })
            // Before any accessibility event arrives, the selector still picks the autostart card.
            assertTrue(CardSelector.selectCard() is AutostartCard)
            // The event comes from the autostart screen's package, which makes the service read
            // the window set at 309.
            service.onAccessibilityEvent(AccessibilityEvent.obtain().apply { packageName = screen.packageName })
            assertFalse(CardSelector.selectCard() is AutostartCard)
        }
    }

    /**
     * The tall screen qualifier lets all four rows be laid out. RecyclerView only creates children
     * for rows that fit, and childCount counts created children.
     */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun complianceScreenShowsFourRowsOfDailyCounts() {
        // Two records on the same day add up: 2 + 1 = 3, which is the value expected in today's
        // cell at 334.
        ComplianceManager.record(ComplianceMetric.DgpUploads, 2)
        ComplianceManager.record(ComplianceMetric.DgpUploads, 1)
        val support = Robolectric.buildActivity(SupportDataActivity::class.java).setup().get()
        support.findViewById<View>(R.id.ComplianceDataButton)!!.performClick()
        val intent = shadowOf(support).nextStartedActivity
        val compliance = Robolectric.buildActivity(ComplianceActivity::class.java, intent).setup().get()
        val rows = compliance.findViewById<RecyclerView>(R.id.ComplianceListRowRecyclerView)!!
        assertEquals(4, rows.childCount)
        val labels = (0 until 4).map { rows.getChildAt(it).findViewById<TextView>(R.id.rowLabel)!!.text.toString() }
        assertEquals(listOf(R.string.compliance_data_vpn_urls_status, R.string.compliance_data_a11y_urls_status,
            R.string.compliance_data_a11y_apps_status, R.string.compliance_data_dgp_uploads_status)
            .map { StringResources.getString(it) }, labels)
        // Row 3 is the DGP uploads row. Its cell TextViews are collected in tree order, one per
        // day, seven in all.
        val cells = collect(rows.getChildAt(3), TextView::class.java).filter { it.id == R.id.cellText }
        assertEquals(7, cells.size)
        // The first cell is today, formatted MM-dd in the US locale, for example "03-14: 3". Every
        // other day has nothing recorded and ends in ": 0".
        val today = SimpleDateFormat("MM-dd", Locale.US).format(Date())
        assertEquals("$today: 3", cells[0].text.toString())
        assertTrue(cells.drop(1).all { it.text.endsWith(": 0") })
    }

    @Test
    fun serverDiagnosticsShowsProgressThenItsResult() {
        TestServer().use { server ->
            resetSettings()
            pointRegistrationAt(server.base + "/register")
            awaitRegistrationBroadcast { Registration.register("alice@example.com", "Secret123") }
            val support = Robolectric.buildActivity(SupportDataActivity::class.java).setup().get()
            support.findViewById<View>(R.id.ServerDiagnosticTests)!!.performClick()
            // Runs the fragment transaction started by the click, so the progress dialog fragment
            // can be found by its tag.
            support.supportFragmentManager.executePendingTransactions()
            val progress = support.supportFragmentManager.findFragmentByTag("server_diagnostics_progress") as DialogFragment
            assertTrue(progress.dialog!!.isShowing)

            // Polls up to 600 times with a 100 ms sleep, about 60 seconds in all. It idles the
            // main looper on each pass so posted results run, and stops once the progress fragment
            // is gone.
            for (i in 0 until 600) {
                shadowOf(Looper.getMainLooper()).idle()
                if (support.supportFragmentManager.findFragmentByTag("server_diagnostics_progress") == null) break
                Thread.sleep(100)
            }
            // If the loop ran out without the fragment going away, the test fails here.
            assertNull(support.supportFragmentManager.findFragmentByTag("server_diagnostics_progress"))
            // The result is the most recently shown dialog, which is created after the progress
            // dialog closes.
            val result = ShadowDialog.getLatestDialog()
            assertTrue(result.isShowing)
            val message = result.findViewById<TextView>(android.R.id.message)!!.text.toString()
            // Registered by the stand-in, which answers every address its settings name: "L", then
            // the internet checks' digit, "0-0".
            val failed = Regex(Regex.escape(StringResources.getString(R.string.server_diagnostics_result_text)) + " L[1-7]0-0")
            // The actual message is passed as the assertion message, so a failure shows what was
            // displayed. Either text passes.
            assertTrue(message, message == StringResources.getString(R.string.server_diagnostics_no_issues) || failed.matches(message))
        }
    }

    /**
     * Visits the view itself first, then its children in index order, adding matches to one shared
     * list. The default list is created once per top-level call and returned after the whole tree
     * has been walked.
     */
    private fun <T : View> collect(view: View, type: Class<T>, into: MutableList<T> = ArrayList()): List<T> {
        if (type.isInstance(view)) into.add(type.cast(view)!!)
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), type, into)
        return into
    }
}
