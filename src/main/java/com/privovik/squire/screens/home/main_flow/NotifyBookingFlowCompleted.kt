/*
 * After 600 ms, replaces the review helper's booking state with a copy that has
 * atLeastOneAppointmentIsBooked set to true and its other fields kept.
 */
package com.privovik.squire.screens.home.main_flow

import kotlinx.coroutines.delay

suspend fun HomeMainFlow.Deps.notifyBookingFlowCompleted() {
    delay(600)
    inAppReviewHelper.updateBookingFlowState(
        inAppReviewHelper.bookingFlowState.copy(atLeastOneAppointmentIsBooked = true)
    )
}
