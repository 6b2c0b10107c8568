/*
 * Runs the Play Core in-app review flow in two asynchronous steps. `requestReview` asks the
 * `ReviewManager` for a `ReviewInfo`. When that task succeeds, the completion handler launches the
 * review flow on the stored activity. Every outcome, success, failure or completion, is only
 * logged, and nothing is reported back to the caller. The manager defaults to one created from the
 * same activity.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Activity

import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.quavatix.usagemonitorlib.android.ui.utils.Logger

class PlayStoreReviewFlowManager(
    private val activity: Activity,
    private val manager: ReviewManager = ReviewManagerFactory.create(activity)
) {
    fun requestReview() {
        val request = manager.requestReviewFlow()
        // The call returns at once, and the outcome arrives later in this listener.
        request.addOnCompleteListener { result -> onReviewRequestComplete(manager, this, result) }
    }

    private fun onReviewRequestComplete(manager: ReviewManager, uiManager: PlayStoreReviewFlowManager, request: Task<ReviewInfo>) {
        // A failed request shows nothing to the user and is not retried.
        if (request.isSuccessful) {
            val reviewInfo = request.result
            Logger.debug("PlayStoreReviewFlowManager.show request is successful")
            // The `ReviewInfo` from the successful request is required by `launchReviewFlow`, and
            // `uiManager` is this same instance, passed in by `requestReview`.
            val flow = manager.launchReviewFlow(uiManager.activity, reviewInfo)
            flow.addOnFailureListener { e -> onReviewFailure(e) }
            flow.addOnCompleteListener { result -> onReviewFlowComplete(result) }
        } else {
            // There was some problem, only log it.
            Logger.debug("PlayStoreReviewFlowManager.show request is not successful")
        }
    }

    private fun onReviewFailure(e: Exception) {
        Logger.debug("PlayStoreReviewFlowManager.show.addOnFailureListener, failure message: " + e.message)
    }


    /**
     * This runs for every finished flow, so it cannot be used to tell whether a review was left.
     */
    private fun onReviewFlowComplete(result: Task<Void>) {
        // The flow has finished; whatever the result, the app flow continues.
        Logger.debug("PlayStoreReviewFlowManager.show.addOnCompleteListener - The review request process has finished");
    }
}
