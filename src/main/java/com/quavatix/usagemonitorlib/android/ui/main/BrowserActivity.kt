/*
 * Hosts one BrowserFragment that loads the URL passed in the starting intent, and sets the
 * activity title from a second extra. Other screens either call start with a result launcher or
 * build their own intent using EXTRA_URL and EXTRA_TITLE.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class BrowserActivity : BaseActionBarActivity() {

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"

        /**
         * Launches through the given ActivityResultLauncher, so the caller's registered callback
         * gets the result when this activity finishes.
         */
        fun start(
            activity: FragmentActivity,
            url: String,
            title: String,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(activity, BrowserActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)

            activityResultLauncher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.browser_activity)

        val intent = this.intent

        // start the page if we were provided with a url
        var url = intent.extras?.getString(EXTRA_URL);
        // Without a URL extra, no fragment is added and the container stays empty; only the title
        // is set.
        if (url != null) {
            val webViewFragment = BrowserFragment()

            val bundle = Bundle()
            bundle.putString(BrowserFragment.ARG_URL, url)
            webViewFragment.arguments = bundle

            this.supportFragmentManager
                .beginTransaction()
                .replace(R.id.BrowserActivityFragment, webViewFragment)
                .commit()
        }

        // update the title of the activity
        var title = intent.extras?.getString(EXTRA_TITLE)
        // A missing title extra falls back to the app name string.
        if (title != null) {
            setTitle(title)
        }
        else {
            setTitle(StringResources.getString(R.string.app_name))
        }
    }
}
