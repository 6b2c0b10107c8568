package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.LicenceActivityBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * Shows the terms and the privacy policy in tabs, from their local copies. The right button moves
 * on to the next tab and, on the last one, accepts the documents shown; the left button declines.
 * Declining records nothing, so the licences card stays until the documents are accepted.
 */
class LicenceActivity : BaseActionBarActivity() {
    private lateinit var binding: LicenceActivityBinding
    private var shownTermsUrl: String? = null
    private var shownPrivacyPolicyUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LicenceActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = StringResources.getString(R.string.app_name)

        val tabLayout = binding.licenceTabLayout
        val viewPager = binding.licenceViewPager
        val fragments = ArrayList<Fragment>()

        // A document that has not been downloaded gets no tab.
        val termsUrl = SDKFacade.localTermsFileUrl
        if (!termsUrl.isNullOrEmpty()) {
            tabLayout.addTab(tabLayout.newTab().setText(StringResources.getString(R.string.licence_screen_tab_terms)))
            fragments.add(createPageFragment(termsUrl))
            shownTermsUrl = PassiveSettings.getString("termsUrl")
        }
        val privacyUrl = SDKFacade.localPrivacyPolicyFileUrl
        if (!privacyUrl.isNullOrEmpty()) {
            tabLayout.addTab(tabLayout.newTab().setText(StringResources.getString(R.string.licence_screen_tab_privacy)))
            fragments.add(createPageFragment(privacyUrl))
            shownPrivacyPolicyUrl = PassiveSettings.getString("privacyPolicyUrl")
        }

        // Tabs and pages are added in the same order, so a tab's position is its page index.
        viewPager.adapter = FragmentListPagerAdapter(supportFragmentManager, fragments)
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateRightButton()
            }
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        binding.licenceLeftButton.text = StringResources.getString(R.string.licence_screen_decline)
        binding.licenceLeftButton.setOnClickListener { decline() }
        binding.licenceRightButton.setOnClickListener { onRightButtonClick() }
        updateRightButton()
    }

    private fun createPageFragment(url: String): Fragment {
        val fragment = BrowserFragment()
        val bundle = Bundle()
        bundle.putString(BrowserFragment.ARG_URL, url)
        fragment.arguments = bundle
        return fragment
    }

    private fun isOnLastPage(): Boolean {
        val pageCount = binding.licenceViewPager.adapter?.count ?: 0
        return binding.licenceViewPager.currentItem >= pageCount - 1
    }

    private fun updateRightButton() {
        binding.licenceRightButton.text = StringResources.getString(
            if (isOnLastPage()) R.string.licence_screen_accept else R.string.licence_screen_next
        )
    }

    private fun onRightButtonClick() {
        if (isOnLastPage()) {
            accept()
        } else {
            binding.licenceViewPager.currentItem = binding.licenceViewPager.currentItem + 1
        }
    }

    /**
     * Records the URLs, as the settings give them, of the documents that had a tab; a document
     * with no tab was not shown and is not recorded.
     */
    private fun accept() {
        SDKFacade.recordLegalsAccepted(shownTermsUrl, shownPrivacyPolicyUrl)
        setResult(RESULT_OK)
        finish()
    }

    private fun decline() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
