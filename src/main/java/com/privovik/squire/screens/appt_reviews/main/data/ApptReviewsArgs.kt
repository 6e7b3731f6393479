/*
 * Parcelable arguments that carry the review infos in list order.
 */
package com.privovik.squire.screens.appt_reviews.main.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ApptReviewsArgs(
    val apptReviewInfo: List<ApptReviewInfo>
): Parcelable
