/*
 * Shows an About screen that becomes a tabbed pager when the SDK reports a local terms or privacy
 * URL: the About page comes first, followed by one browser page for each non-empty URL. When
 * neither URL exists, a single AboutFragment fills the layout instead. Tabs and pages are appended
 * in the same order, so a tab's position equals its pager index, and two listeners keep the
 * TabLayout and ViewPager in step. The visible pager index is saved under one bundle key and put
 * back on the pager after recreation, and the bottom navigation is set up after the content is
 * chosen.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.AboutActivityBinding
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class AboutActivity : BottomNavigationActivity() {
    private lateinit var binding: AboutActivityBinding

    companion object {
        private const val SAVEINSTANCESTATE_SELECTED_TAB = "selected_tab"
    }

    /**
     * Puts the URL in the arguments bundle under BrowserFragment.ARG_URL, the same way
     * BrowserActivity does, so the fragment reads the address from its own arguments.
     */
    private fun createPageFragment(url: String): Fragment {
        val fragment = BrowserFragment()

        val bundle = Bundle()
        bundle.putString(BrowserFragment.ARG_URL, url)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Used only when both the terms and privacy URLs are null or empty: the container gets a lone
     * AboutFragment and no tabs are created.
     */
    private fun showAboutFragment() {
        val aboutFragment = AboutFragment()

        supportFragmentManager.beginTransaction()
            .replace(R.id.AboutActivityLayout, aboutFragment)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AboutActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // add a toolbar
        setSupportActionBar(binding.topAppBar.toolbar)
        title = StringResources.getString(R.string.title_about)

        // load some strings
        val aboutText = StringResources.getString(R.string.about_screen_tab_about)
        val termsLabel = StringResources.getString(R.string.about_screen_tab_terms)
        val privacyLabel = StringResources.getString(R.string.about_screen_tab_privacy)

        var termsUrl = SDKFacade.localTermsFileUrl

        var privacyUrl = SDKFacade.localPrivacyPolicyFileUrl

        // Pages are kept in the order their tabs are added, because the pager shows entry i for
        // tab i; adding a page without its tab, or the reverse, would put tabs and pages out of
        // step.
        val fragments = ArrayList<Fragment>()

        // if we have terms or privacy fragments to display tabs
        if (!termsUrl.isNullOrEmpty() || !privacyUrl.isNullOrEmpty()) {
            // create the tabs
            val tabLayout = binding.aboutTabLayout
            val viewPager = binding.aboutViewPager

            // add the about tab
            var tab = tabLayout.newTab().setText(aboutText)
            tabLayout.addTab(tab)
            // In tabbed mode the About page always sits at index 0.
            fragments.add(AboutFragment())

            // add our terms tab
            if (!termsUrl.isNullOrEmpty()) {
                tab = tabLayout.newTab().setText(termsLabel)
                tabLayout.addTab(tab)

                // The non-null assertion holds because isNullOrEmpty returned false for this same
                // variable just above.
                val termsFragment = createPageFragment(termsUrl!!)
                fragments.add(termsFragment)
            }

            // add our privacy tab
            if (!privacyUrl.isNullOrEmpty()) {
                tab = tabLayout.newTab().setText(privacyLabel)
                tabLayout.addTab(tab)

                val privacyFragment = createPageFragment(privacyUrl!!)
                fragments.add(privacyFragment)
            }

            // configure the pager
            val adapter: PagerAdapter = FragmentListPagerAdapter(this.supportFragmentManager, fragments)
            viewPager.adapter = adapter

            // ensure the current tab and page selections match
            viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
            // Swipes already move the tab through the page listener added above; this listener
            // covers the other direction and moves the pager when a tab is tapped. Unselected and
            // reselected tabs need no action.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    viewPager.currentItem = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })

            // select the first page
            viewPager.currentItem = 0
        }
        else {  // just show the about screen
            this.showAboutFragment()
        }

        // Runs in both branches, after setContentView, because initBottomNavigation works on views
        // from the inflated binding.
        val navigationView = binding.bottomNavigation.navigationDrawer
        val bottomAppBar = binding.bottomNavigation.bottomAppBar
        val scrim = binding.bottomNavigation.scrim
        this.initBottomNavigation(navigationView, bottomAppBar, scrim)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // getInt returns 0 when the key is absent, which selects the first page.
        val selectedTab = savedInstanceState.getInt(SAVEINSTANCESTATE_SELECTED_TAB)
        this.binding.aboutViewPager.currentItem = selectedTab
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // Stores the visible page index so that onRestoreInstanceState can select the same page
        // after the activity is recreated.
        val selectedTab = this.binding.aboutViewPager.currentItem
        savedInstanceState.putInt(SAVEINSTANCESTATE_SELECTED_TAB, selectedTab)
    }
}
