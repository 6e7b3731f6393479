package com.privovik.squire.screens.appt_reviews.headless.helper

import javax.inject.Inject

/**
 * The reviews given on this device, by appointment id, kept while the app runs.
 */
class ApptReviewsCache @Inject constructor() {
    /**
     * Reviews live only in memory: they are lost when the process ends, and a second review for
     * the same id replaces the first.
     */
    private val reviews = mutableMapOf<String, ReviewState>()

    /**
     * Returns a copy, so later setReview calls do not change a map a caller already holds.
     */
    fun getReviews(): Map<String, ReviewState> = reviews.toMap()

    fun setReview(apptId: String, review: ReviewState) {
        reviews[apptId] = review
    }
}
