/*
 * A parcelable pop-up message with no fields; every reference is the same instance.
 */
package com.privovik.squire.screens.appt_reviews.main.data

import com.privovik.pop_up_messages.data.PopUpMessage

import kotlinx.parcelize.Parcelize

@Parcelize
data object ApptReviewPopUpMessage: PopUpMessage
