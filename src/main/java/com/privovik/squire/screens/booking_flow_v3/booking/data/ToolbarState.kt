package com.privovik.squire.screens.booking_flow_v3.booking.data

import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow

/**
 * What the flow's toolbar shows, worked out from the toolbar the child screens set and the
 * booking.
 */
data class ToolbarState(
    val toolbar: BookingFlow.Toolbar,
    val bookingInfo: BookingInfo,
)
