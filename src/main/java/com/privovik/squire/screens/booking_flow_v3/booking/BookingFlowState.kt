package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection

/**
 * Changes the appointment being built, the last one of the order.
 */
fun BookingFlow.State.withModifiedCurrentAppt(
    modifier: (BookingOrderSelection.ApptOrderSelection) -> BookingOrderSelection.ApptOrderSelection,
) = mapOrderSelection { mapCurrentAppt(modifier) }

/**
 * Throws when the order has no appointments.
 */
fun BookingFlow.State.withModifiedApptsInfo(
    modifier: (BookingOrderSelection.ApptsInfo) -> BookingOrderSelection.ApptsInfo,
) = mapAppts { copy(apptsInfo = modifier(requireNotNull(apptsInfo))) }

/**
 * Drops the appointment being built; the order's last appointment leaves no appointments at all.
 */
fun BookingFlow.State.removeCurrentAppt() = mapOrderSelection {
    // Dropping the only appointment leaves an empty list, which becomes a null apptsInfo rather
    // than an empty ApptsInfo. A null apptsInfo stays null.
    copy(apptsInfo = apptsInfo?.apptsOrders?.dropLast(1)?.takeIf { it.isNotEmpty() }?.let { BookingOrderSelection.ApptsInfo(it) })
}
