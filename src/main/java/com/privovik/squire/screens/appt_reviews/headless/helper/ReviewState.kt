package com.privovik.squire.screens.appt_reviews.headless.helper

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the customer did about rating an appointment on this device.
 */
sealed class ReviewState : Parcelable {
    /**
     * Each subclass is parcelized on its own, since the sealed parent is abstract and has no
     * fields to write.
     */
    @Parcelize
    data class Reviewed(val rating: Int, val textReview: String?) : ReviewState()
}
