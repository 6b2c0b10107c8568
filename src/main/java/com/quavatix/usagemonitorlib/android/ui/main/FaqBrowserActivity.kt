package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.FaqBrowserActivityBinding
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * Drawer screen showing a page, the FAQ or the dashboard, in a BrowserFragment. The url and title
 * come in BrowserActivity's EXTRA_URL and EXTRA_TITLE extras.
 */
class FaqBrowserActivity : BottomNavigationActivity() {
    private lateinit var binding: FaqBrowserActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FaqBrowserActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.topAppBar.toolbar)
        title = intent.getStringExtra(BrowserActivity.EXTRA_TITLE) ?: StringResources.getString(R.string.app_name)

        initBottomNavigation(binding.bottomNavigation.navigationDrawer, binding.bottomNavigation.bottomAppBar, binding.bottomNavigation.scrim)

        // On recreation the fragment manager restores the page's fragment by itself.
        val url = intent.getStringExtra(BrowserActivity.EXTRA_URL)
        if (savedInstanceState == null && url != null) {
            val fragment = BrowserFragment()
            val bundle = Bundle()
            bundle.putString(BrowserFragment.ARG_URL, url)
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction()
                .replace(R.id.FaqBrowserFragment, fragment)
                .commit()
        }
    }
}
