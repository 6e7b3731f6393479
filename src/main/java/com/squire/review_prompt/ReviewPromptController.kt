package com.squire.review_prompt

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Asks Play for its review card over the activity. The activity and context are read only when a
 * review is asked for, so the prompt's fragment must be attached then.
 */
class ReviewPromptController(
    private val activityProvider: () -> Activity,
    private val contextProvider: () -> Context,
) {
    /**
     * onFinished runs once Play is done, whether it showed its card or not.
     */
    fun requestReview(onFinished: () -> Unit) {
        val manager = ReviewManagerFactory.create(contextProvider())
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(activityProvider(), request.result).addOnCompleteListener { onFinished() }
            } else {
                onFinished()
            }
        }
    }
}
