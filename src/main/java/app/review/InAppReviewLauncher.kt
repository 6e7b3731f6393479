/*
 * Runs one of two steps of the in-app review, chosen by mode. Mode 0 requests a review flow and,
 * once that request completes, hands the activity and task to the helper to launch. Other modes
 * record a Boolean outcome to analytics and the log, then dispatch the pop-up dismissal to the
 * headless component.
 */
package app.review

import android.app.Activity
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewHelper
import logging.Logger

// mode 0: requests the review flow for an activity; any other mode: reports whether the review was shown
class InAppReviewLauncher(
    val reviewHelper: InAppReviewHelper,
    val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? = when (mode) {
        0 -> {
            val activity = input as Activity
            val reviewFlowRequest = reviewHelper.reviewManager.requestReviewFlow()
            reviewFlowRequest.addOnCompleteListener { task -> reviewHelper.launchInAppReviewFlow(activity, task) }
            reviewFlowRequest
        }
        else -> {
            // A false outcome is always reported as throttled, whatever caused it.
            val shown = input as Boolean
            if (shown) {
                reviewHelper.analyticsService.track("InAppReview shown", emptyMap())
                Logger.info("GooglePlay in app review was shown")
            } else {
                reviewHelper.analyticsService.track(
                    "InAppReview failed",
                    mapOf("reason" to "throttled"),
                )
                Logger.info("GooglePlay in app review was NOT shown due to throttle by GP")
            }
            reviewHelper.headless.dispatch(InAppReviewHeadless.Input.InAppReviewPopUpDismissed)
            Unit
        }
    }
}
