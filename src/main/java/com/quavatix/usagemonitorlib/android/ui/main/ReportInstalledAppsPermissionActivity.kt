/*
 * Asks the user whether installed apps may be reported, and returns the choice to the starting
 * activity as a result code. Declining only sets RESULT_DECLINE and finishes. Accepting first
 * records the grant through UMSDK, then cancels the matching notification if a notification
 * provider exists, and finishes with RESULT_ACCEPT. The caller tells the two choices apart only by
 * these codes.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.OnboardingTextActivityBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

internal class ReportInstalledAppsPermissionActivity : BaseActivity() {

    companion object {
        /**
         * Android reserves RESULT_FIRST_USER (1) as the first value for custom codes, so decline
         * is 1 and accept is 2, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_DECLINE = RESULT_FIRST_USER
        const val RESULT_ACCEPT = RESULT_FIRST_USER + 1
    }

    private lateinit var binding : OnboardingTextActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OnboardingTextActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = StringResources.getString(R.string.report_installed_apps_permission_activity_title)

        // The app name string is inserted into the formatted body text.
        binding.bodyText.text = StringResources.getFormattedString(
            R.string.report_installed_apps_permission_activity_body_text,
            StringResources.getString(R.string.app_name))
        binding.skipButton.text = StringResources.getString(R.string.report_installed_apps_permission_activity_disagree_button)
        binding.nextButton.text = StringResources.getString(R.string.report_installed_apps_permission_activity_agree_button)

        binding.skipButton.setOnClickListener { decline() }
        binding.nextButton.setOnClickListener { acceptAndCancelNotification() }
    }

    private fun decline() {
        setResult(RESULT_DECLINE)
        finish()
    }

    private fun acceptAndCancelNotification() {
        UMSDK.setReportInstalledAppsPermissionGranted(true)
        // The safe call skips the cancellation when notificationProvider is null, and the result
        // is still set and the screen closed.
        SDKFacade.notificationProvider?.cancelReportInstalledAppsPermissionNotification(this)
        // setResult must come before finish so the caller receives RESULT_ACCEPT rather than a
        // default result.
        setResult(RESULT_ACCEPT)
        finish()
    }
}
