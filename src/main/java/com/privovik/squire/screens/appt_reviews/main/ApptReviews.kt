package com.privovik.squire.screens.appt_reviews.main

import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewInfo

/**
 * The rating screen; what it tells the screen that opened it.
 */
object ApptReviews {
    sealed class Output {
        data class RatingSubmitted(val reviewInfos: List<ApptReviewInfo>) : Output()
    }
}
