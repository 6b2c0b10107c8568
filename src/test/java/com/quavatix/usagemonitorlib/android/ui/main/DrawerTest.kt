/*
 * Robolectric test of MainActivity's bottom navigation drawer. The drawer's items follow
 * PassiveSettings and whether a faq.html is stored. The bar's hamburger toggles the drawer through
 * its BottomSheetBehavior. Each menu id starts a particular activity, and the FAQ and dashboard
 * items pass their page as a URL extra. After the settings change and a state broadcast, the
 * already open drawer rebuilds itself down to home and about.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.files.HtmlFileStore
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.LegalDocumentSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.settings.UserSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The bottom drawer shows home, dashboard, FAQ, settings, help and about as the settings
 * say, and each item opens its screen.
 */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    /**
     * Every test starts from default settings and with no stored HTML files, since the FAQ item
     * appears only when faq.html is present.
     */
    @Before
    fun startAfresh() {
        RuntimeEnvironment.getApplication()
        resetSettings()
        HtmlFileStore.clearHtmlFiles()
    }

    @Test
    fun drawerShowsItemsTheSettingsAllowAndEachOpensItsScreen() {
        // A dashboard URL with its label adds a dashboard item right after home, and that item's
        // title is the label itself, "My data".
        PassiveSettings.getEditor().apply {
            set("clientId", "client-1"); set("dashboardUrl", "https://dashboard.example/me"); set("dashboardUrlLabel", "My data")
            commit()
        }
        // A stored faq.html is what makes the FAQ item appear.
        HtmlFileStore.saveHtmlFile("faq.html", "<p>faq</p>".toByteArray())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<NavigationView>(R.id.navigation_drawer)!!
        // Expected order: home, the dashboard label taken verbatim from settings, then FAQ,
        // settings, help and about.
        assertEquals(listOf(R.string.nav_drawer_item_home).map { StringResources.getString(it) } + "My data" +
            listOf(R.string.nav_drawer_item_faqs, R.string.nav_drawer_item_settings, R.string.nav_drawer_item_help,
                R.string.nav_drawer_item_about).map { StringResources.getString(it) }, titles(drawer))

        // The bar's hamburger opens the drawer; a second tap closes it.
        val bar = main.findViewById<BottomAppBar>(R.id.bottomAppBar)!!
        // The hamburger is found as the first ImageButton among the bar's child views.
        val hamburger = (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }
        hamburger.performClick()
        // Advances the looper one second so the sheet has settled in its new state before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(drawer).state)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.scrim)!!.visibility)
        hamburger.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(drawer).state)

        // Pairs of a menu item id and the activity that item starts. Home (0) starts MainActivity
        // again, and both the dashboard (5) and the FAQ (2) open FaqBrowserActivity, with
        // different URLs.
        val expected = listOf(
            0 to MainActivity::class.java, 5 to FaqBrowserActivity::class.java, 2 to FaqBrowserActivity::class.java,
            3 to SettingsActivity::class.java, 1 to MainHelpActivity::class.java, 4 to AboutActivity::class.java
        )
        for ((id, screen) in expected) {
            // Triggers the item as a tap would, through the menu's selection handling.
            drawer.menu.performIdentifierAction(id, 0)
            // Advances the main looper 300 ms, so work the item posts with a delay has run before
            // the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // nextStartedActivity consumes the intent, so each pass sees only the intent for its
            // own item.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // Checks that the target activity is declared in the manifest.
            assertNotNull(main.packageManager.resolveActivity(intent, 0))
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(screen as Class<Activity>, intent).setup()
            when (id) {
                // The dashboard item carries the URL from settings.
                5 -> assertEquals("https://dashboard.example/me", intent.getStringExtra(BrowserActivity.EXTRA_URL))
                // The FAQ item carries the SDK's URL of the locally stored FAQ file.
                2 -> assertEquals(SDKFacade.localFAQFileUrl, intent.getStringExtra(BrowserActivity.EXTRA_URL))
            }
        }

        // Without a dashboard, FAQ, help or anything for settings to offer, home and about remain.
        PassiveSettings.getEditor().apply {
            remove("dashboardUrl"); set("helpEnabled", false); set("privacyModeEnabled", false); set("disableReRegistration", true)
            commit()
        }
        // With faq.html gone as well, the FAQ item also drops out.
        HtmlFileStore.clearHtmlFiles()
        // The ACTION_UPDATE_STATE broadcast makes the open MainActivity rebuild its drawer, and
        // idle() delivers it.
        UMSDK.sendBroadcast(Intent("ACTION_UPDATE_STATE"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.string.nav_drawer_item_home, R.string.nav_drawer_item_about).map { StringResources.getString(it) },
            titles(drawer))
    }

    /**
     * The drawer's item titles in menu order.
     */
    private fun titles(drawer: NavigationView) = (0 until drawer.menu.size()).map { drawer.menu.getItem(it).title.toString() }
}
