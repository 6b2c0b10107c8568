/*
 * Shows one onboarding page with a title, a body, an optional skip button and a next button, all
 * taken from intent extras. It finishes with a result code that tells the caller which button was
 * pressed. `start` packs the texts into the intent and launches through the caller's
 * `ActivityResultLauncher`, so the code arrives in that launcher's callback. `onCreate` reads the
 * extras with fallbacks and wires each button to its own finishing method.
 */
package com.quavatix.usagemonitorlib.android.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher

import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.OnboardingTextActivityBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class GuidanceTextActivity: BaseActionBarActivity() {
    private lateinit var binding: OnboardingTextActivityBinding

    companion object {
        fun start(sourceActivity: Activity, titleText: String, bodyText: String, skipButtonText: String?, nextButtonText: String, activityResultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(sourceActivity, GuidanceTextActivity::class.java)
            intent.putExtra("titleText", titleText)
            intent.putExtra("bodyText", bodyText)
            // A null skip text leaves the extra out entirely. `onCreate` tests for the extra's
            // presence, so the skip button is then hidden.
            if (skipButtonText != null) {
                intent.putExtra("skipButtonText", skipButtonText)
            }
            intent.putExtra("nextButtonText", nextButtonText)
            activityResultLauncher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = OnboardingTextActivityBinding.inflate(layoutInflater)
        setContentView(this.binding.root)

        // A missing title falls back to the app name, and missing body or button texts fall back
        // to "".
        val titleText = intent.getStringExtra("titleText") ?: StringResources.getString(R.string.app_name)
        setTitle(titleText)

        val bodyText = intent.getStringExtra("bodyText") ?: ""
        this.binding.bodyText.setText(bodyText)

        if (intent.hasExtra("skipButtonText")) {
            val skipButtonText = intent.getStringExtra("skipButtonText") ?: ""
            this.binding.skipButton.setText(skipButtonText)
            this.binding.skipButton.setOnClickListener {
                onSkipClicked(this, it)
            }
        }
        else {
            // `INVISIBLE` rather than `GONE` keeps the button's space in the layout, so the other
            // views are not repositioned.
            this.binding.skipButton.visibility = View.INVISIBLE
        }

        val nextButtonText = intent.getStringExtra("nextButtonText") ?: ""
        this.binding.nextButton.setText(nextButtonText)
        this.binding.nextButton.setOnClickListener {
            onNextClicked(this, it)
        }
    }

    private fun onNextClicked(activity: GuidanceTextActivity, view: View) {
        activity.finishWithNextResult()
    }

    private fun onSkipClicked(activity: GuidanceTextActivity, view: View) {
        activity.finishWithSkipResult()
    }

    private fun finishWithNextResult() {
        // Next finishes with code 2 and skip with code 1. These distinct values are how the caller
        // tells the two buttons apart.
        this.setResult(2)
        this.finish()
    }

    private fun finishWithSkipResult() {
        this.setResult(1)
        this.finish()
    }
}
