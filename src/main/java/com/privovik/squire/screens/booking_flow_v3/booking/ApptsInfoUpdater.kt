/*
 * Turns a transform into an updater chosen by caseId: case 0 sets a BookingOrderSelection's
 * apptsInfo to the transformed state apptsInfo, and any other id builds a new ApptsInfo from the
 * transformed state order list. The invoked argument is only type-checked.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection

class ApptsInfoUpdater(
    val transform: (Any?) -> Any?,
    val state: BookingFlow.State,
    val caseId: Int
) : (Any) -> Any {

    override operator fun invoke(it: Any): Any {
        return when (caseId) {
            0 -> {
                val selection = it as BookingOrderSelection
                selection.copy(
                    apptsInfo = transform(state.orderSelection.apptsInfo) as BookingOrderSelection.ApptsInfo?
                )
            }
            else -> {
                it as BookingOrderSelection.ApptsInfo
                // For any non-zero caseId, state.orderSelection.apptsInfo must be set; if it is
                // null, this throws a NullPointerException.
                val apptsInfo = state.orderSelection.apptsInfo!!
                @Suppress("UNCHECKED_CAST")
                BookingOrderSelection.ApptsInfo.of(
                    transform(apptsInfo.apptsOrders) as List<BookingOrderSelection.ApptOrderSelection>
                )
            }
        }
    }

}
