/*
 * Base activity that turns a NavigationView into a bottom-sheet drawer, opened from the
 * BottomAppBar's navigation icon. Behind the drawer sits a scrim that darkens as the sheet slides
 * and hides the sheet when tapped. Subclasses call initBottomNavigation after inflating their
 * layout; it stores the three views, hides the sheet and wires the listeners, and
 * buildNavigationMenu then fills the menu from SDK and passive settings. Each menu item id from 0
 * to 5 names a destination in onNavigationItemSelected, which hides the sheet and launches that
 * screen through launchScreen after a short delay.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.math.MathUtils
import com.google.android.material.navigation.NavigationView
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

open class BottomNavigationActivity : BaseActionBarActivity() {
    /**
     * Stays null until initBottomNavigation stores the NavigationView's menu; while it is null,
     * buildNavigationMenu returns without doing anything.
     */
    private var menu: Menu? = null
    /**
     * These lateinit views are set only by initBottomNavigation, so setupNavigation or
     * setNavigationIconVisible throws if called before it.
     */
    private lateinit var navigationView: NavigationView
    private lateinit var bottomAppBar: BottomAppBar
    private lateinit var scrim: FrameLayout

    companion object {
        private fun toggleBottomSheet(bottomSheetBehavior: BottomSheetBehavior<*>, v: View) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        }

        /**
         * Always returns true, so the NavigationView treats the item as handled. The sheet is
         * hidden at once, and the launch is posted to the main looper 250 ms later, so the sheet
         * starts closing before launchScreen may finish this activity.
         */
        private fun onNavigationItemSelected(
            bottomSheetBehavior: BottomSheetBehavior<*>,
            activity: BottomNavigationActivity,
            menuItem: MenuItem
        ): Boolean {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

            // open the selected screen after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                // These ids match the ones given to menu.add in buildNavigationMenu; an id outside
                // 0..5 does nothing.
                when (menuItem.getItemId()) {
                    0 -> activity.openActivity(MainActivity::class.java) // Overview
                    1 -> activity.openActivity(MainHelpActivity::class.java) // Help
                    2 -> activity.openFaq() // FAQ
                    3 -> activity.openActivity(SettingsActivity::class.java) // Settings
                    4 -> activity.openActivity(AboutActivity::class.java) // About
                    5 -> activity.openDashboard() // DashboardUrl
                }
            }, 250)
            return true
        }

        private fun hideBottomSheet(bottomSheetBehavior: BottomSheetBehavior<*>, v: View) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    /**
     * Builds the callback that ties the scrim's darkness and visibility to the sheet's movement
     * and state.
     */
    private fun createScrimCallback(scrim: FrameLayout): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val maxAlpha = 255.0f
                val hiddenOffset = -1.0f
                val expandedOffset = 1.0f
                // Maps slideOffset from the range -1..1 onto 0..1 and then scales it by the
                // material medium-emphasis float, so the scrim never gets darker than that
                // fraction of full black. For example, an offset of 0 gives half of that float.
                val opacityFraction = ((slideOffset - hiddenOffset) / (expandedOffset - hiddenOffset)) * ResourcesCompat.getFloat(
                    resources,
                    com.google.android.material.R.dimen.material_emphasis_medium
                )
                // Interpolates from 0 to 255 and truncates with toInt; a fraction of 0.3 gives
                // 76.5, which becomes alpha 76.
                val roundedOpacity = MathUtils.lerp(0f, maxAlpha, opacityFraction).toInt()

                val color = Color.argb(roundedOpacity, 0, 0, 0)
                scrim.setBackgroundColor(color)
            }

            /**
             * The scrim is GONE only in the hidden state, so in every other state, including while
             * the sheet is dragged, it stays visible and takes taps.
             */
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    scrim.setVisibility(View.GONE)
                } else {
                    scrim.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Rebuilds the menu from scratch, because clear removes earlier items and repeated calls would
     * otherwise add duplicates. Items are added in display order: home, dashboard, FAQ, settings,
     * help, about. Home and about are always present; the others depend on settings.
     */
    protected fun buildNavigationMenu() {
        val menu = this.menu ?: return

        menu.clear()

        var menuItem: MenuItem? = menu.add(Menu.NONE, 0, Menu.NONE, StringResources.getString(R.string.nav_drawer_item_home))
        menuItem?.setIcon(R.drawable.ic_nav_home)

        // handle the dashboard url
        val dashboardUrl = PassiveSettings.getString("dashboardUrl")
        if (!dashboardUrl.isNullOrEmpty()) {
            // get the name of the dashboard menu
            var dashboardTitle = StringResources.getStringByName("dashboardUrlLabel")
            // An empty label falls back to the built-in view-my-data string; openDashboard applies
            // the same fallback, so the menu entry and the page title match.
            if (dashboardTitle.isEmpty()) {
                dashboardTitle = StringResources.getString(R.string.view_my_data)
            }
            menuItem = menu.add(Menu.NONE, 5, Menu.NONE, dashboardTitle)
            menuItem?.setIcon(R.drawable.ic_nav_view_my_data)
        }

        val faqUrl = SDKFacade.localFAQFileUrl
        if (!TextUtils.isEmpty(faqUrl)) {
            menuItem = menu.add(Menu.NONE, 2, Menu.NONE, StringResources.getString(R.string.nav_drawer_item_faqs))
            menuItem?.setIcon(R.drawable.ic_nav_faq)
        }

        // show settings if there is more to offer than nothing: languages, privacy mode or re-registration
        val languageOptions = PassiveSettings.getString("userSelectableLanguages")
        val languages = UserSelectableLanguage.parseLanguages(languageOptions)
        val supportsPrivacyMode = PassiveSettings.getBoolean("privacyModeEnabled")
        // show the re-registration button if not disabled
        val allowReRegistration = !PassiveSettings.getBoolean("disableReRegistration")

        // Settings is shown if any one of the three conditions holds. For example, with privacy
        // mode off, re-registration disabled and no parsed languages, the entry is left out.
        if (supportsPrivacyMode || allowReRegistration || languages.size > 0) {
            menuItem = menu.add(Menu.NONE, 3, Menu.NONE, StringResources.getString(R.string.nav_drawer_item_settings))
            menuItem?.setIcon(R.drawable.ic_nav_settings)
        }

        val isHelpEnabled = PassiveSettings.getBoolean("helpEnabled")
        if (isHelpEnabled) {
            menuItem = menu.add(Menu.NONE, 1, Menu.NONE, StringResources.getString(R.string.nav_drawer_item_help))
            menuItem?.setIcon(R.drawable.ic_nav_help)
        }

        menuItem = menu.add(Menu.NONE, 4, Menu.NONE, StringResources.getString(R.string.nav_drawer_item_about))
        menuItem?.setIcon(R.drawable.ic_nav_about)
    }

    /**
     * From MainActivity, the new screen is started on top of it with SINGLE_TOP. From any other
     * screen, this activity finishes first, so moving between drawer screens does not pile them up
     * on the back stack.
     */
    private fun launchScreen(intent: Intent) {
        if (this is MainActivity) {
            // ensure we don't end up with multiple copies of the MainActivity
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        } else {
            finish()
            startActivity(intent)
        }
    }

    private fun openActivity(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        launchScreen(intent)
    }

    private fun openFaq() {
        // open the custom webview
        val intent = Intent(this, FaqBrowserActivity::class.java)
        // The FAQ opens in FaqBrowserActivity using BrowserActivity's extra keys, and its URL is
        // read from the SDK again each time it is clicked.
        intent.putExtra(BrowserActivity.EXTRA_TITLE, StringResources.getString(R.string.title_faqs))
        intent.putExtra(BrowserActivity.EXTRA_URL, SDKFacade.localFAQFileUrl)
        launchScreen(intent)
    }

    /**
     * Protected so that subclasses can open the dashboard directly; the title and URL are read
     * each time this is called.
     */
    protected fun openDashboard() {
        // open the custom webview
        val intent = Intent(this, FaqBrowserActivity::class.java)

        // get the title for the page
        var title = StringResources.getStringByName("dashboardUrlLabel")
        if (title.isEmpty()) {
            title = StringResources.getString(R.string.view_my_data)
        }
        val dashboardUrl = PassiveSettings.getString("dashboardUrl")

        intent.putExtra(BrowserActivity.EXTRA_TITLE, title)
        intent.putExtra(BrowserActivity.EXTRA_URL, dashboardUrl)
        launchScreen(intent)
    }

    /**
     * Expects initBottomNavigation to have stored the three views already; it sets up the icon,
     * the listeners and the scrim callback, and builds the menu last.
     */
    private fun setupNavigation() {
        // show the navigation drawer
        navigationView.visibility = View.VISIBLE
        // hide the scrim
        scrim.visibility = View.GONE

        // show the drawer icon in the bottom app bar
        bottomAppBar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_app_bar_hamburger))

        // get the bottom sheet behaviour for the drawer
        val bottomSheetBehavior = BottomSheetBehavior.from(navigationView)

        // initially hidden
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        bottomAppBar.setNavigationOnClickListener(View.OnClickListener { v: View ->
            toggleBottomSheet(
                bottomSheetBehavior,
                v
            )
        })

        // The non-null assertion relies on the NavigationView always passing the item that was
        // selected.
        navigationView.setNavigationItemSelectedListener { menuItem: MenuItem? ->
            onNavigationItemSelected(
                bottomSheetBehavior,
                this,
                menuItem!!
            )
        }

        scrim.setOnClickListener(View.OnClickListener { v: View ->
            hideBottomSheet(
                bottomSheetBehavior,
                v
            )
        })

        // From here on the scrim's colour and visibility follow the sheet's slides and state
        // changes.
        bottomSheetBehavior.addBottomSheetCallback(createScrimCallback(scrim))

        buildNavigationMenu()
    }

    /**
     * Call this after the layout is inflated, with views from that layout. The sheet is hidden
     * here and hidden again inside setupNavigation.
     */
    protected fun initBottomNavigation(navigationView: NavigationView, bottomAppBar: BottomAppBar, scrim: FrameLayout) {
        this.menu = navigationView.getMenu()
        this.navigationView = navigationView
        this.bottomAppBar = bottomAppBar
        this.scrim = scrim

        val bottomSheetBehavior = BottomSheetBehavior.from(navigationView)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        setupNavigation()
    }

    /**
     * Shows or clears the hamburger icon on the bottom app bar; this needs initBottomNavigation to
     * have run first, because bottomAppBar is lateinit.
     */
    protected fun setNavigationIconVisible(visible: Boolean) {
        if (visible) {
            bottomAppBar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.ic_app_bar_hamburger))
        } else {
            bottomAppBar.setNavigationIcon(null)
        }
    }
}
