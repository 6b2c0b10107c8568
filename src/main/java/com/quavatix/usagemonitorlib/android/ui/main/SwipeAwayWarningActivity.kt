/*
 * Shows a warning screen with a title, body text and a close button. The button opens MainActivity
 * and then finishes this activity. The activity reports itself to the base class as the swipe-away
 * warning, and finishes whenever it is paused, so it never remains in the back stack once the user
 * leaves it.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Intent
import android.os.Bundle
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.SwipeAwayWarningBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

internal class SwipeAwayWarningActivity : BaseActionBarActivity() {

    /**
     * Hook read by BaseActionBarActivity; this class is the one that answers true.
     */
    override fun isSwipeAwayWarningActivity(): Boolean {
        return true
    }

    private lateinit var binding: SwipeAwayWarningBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SwipeAwayWarningBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.titleText.text = StringResources.getString(R.string.swipe_away_warning_activity_title_text)
        binding.bodyText.text = StringResources.getString(R.string.swipe_away_warning_activity_body_text)
        binding.closeButton.text = StringResources.getString(R.string.swipe_away_warning_activity_button_label)

        binding.closeButton.setOnClickListener {
            // MainActivity is started before finishing, so leaving this screen still lands on the
            // main screen.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onPause() {
        // Any pause finishes the activity, including the pause caused by the close button starting
        // MainActivity.
        super.onPause()
        finish()
    }
}
