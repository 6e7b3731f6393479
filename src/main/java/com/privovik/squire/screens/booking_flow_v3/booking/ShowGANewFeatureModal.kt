/*
 * Waits the given number of milliseconds, then opens the choose-time screen with group-appointment
 * new-feature arguments through the overlay router.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import navigation.NavigationRoute
import com.privovik.squire.android.screens.BookingChooseTimeScreen
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Deps
import com.privovik.squire.screens.booking_flow_v3.new_feature.data.NewFeatureArgs
import com.privovik.squire.screens.booking_flow_v3.new_feature.data.NewFeatureType
import kotlinx.coroutines.delay

private suspend fun Deps.showGANewFeatureModal(delay: Long) {
    // Suspends without blocking the thread, so cancelling the coroutine during the wait stops the
    // navigation.
    delay(delay)

    overlayRouter.navigateTo(
        NavigationRoute(
            screen = BookingChooseTimeScreen(
                NewFeatureArgs(NewFeatureType.GroupAppointment),
                9
            )
        ),
        false
    )
}
