package com.squire.review_prompt

import android.app.Activity
import android.content.Context
import app.review.InAppReviewLauncher
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewHelper
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import toothpick.Toothpick

/**
 * Asks Play for its review card over the activity through the app's review helper, which keeps the
 * answer and tracks whether the card showed. The activity and context are read only when a review
 * is asked for, so the prompt's fragment must be attached then.
 */
class ReviewPromptController(
    private val activityProvider: () -> Activity,
    private val contextProvider: () -> Context,
) {
    /**
     * onFinished runs once Play is done, whether it showed its card or not: the helper then says the
     * prompt is dismissed.
     */
    fun requestReview(onFinished: () -> Unit) {
        // The helper comes from the application-level scope, so every prompt shares one instance.
        val helper = Toothpick.openScope(contextProvider().applicationContext).getInstance(InAppReviewHelper::class.java)
        // UNDISPATCHED runs up to the first suspension inside this call, so the wait is subscribed
        // before the launcher below runs and cannot miss the dismissal.
        MainScope().launch(start = CoroutineStart.UNDISPATCHED) {
            helper.headless.first { it == InAppReviewHeadless.Input.InAppReviewPopUpDismissed }
            onFinished()
        }
        InAppReviewLauncher(helper, 0)(activityProvider())
    }
}
