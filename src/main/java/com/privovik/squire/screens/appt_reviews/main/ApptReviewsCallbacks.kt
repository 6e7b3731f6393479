package com.privovik.squire.screens.appt_reviews.main

/**
 * What a rating page tells its screen.
 */
interface ApptReviewsCallbacks {
    /**
     * rating is the star's position plus one, 1 to 5.
     */
    fun onRatingChanged(apptId: String, rating: Int)

    /**
     * textReview is the raw input; update turns a blank text into null.
     */
    fun onTextReviewChanged(apptId: String, textReview: String)

    fun onSubmitClicked()
}
