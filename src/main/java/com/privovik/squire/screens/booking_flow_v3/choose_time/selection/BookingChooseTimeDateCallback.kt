/*
 * Turns a click from the time selection screen into a message for the fragment, the message type
 * being fixed by case at construction.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import java.time.LocalDate

/**
 * Forwards a clicked date or timeslot to [fragment] as the message chosen by [case].
 */
class BookingChooseTimeDateCallback(
    val fragment: BookingChooseTimeSelectionFragment,
    val case: Int
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        // Case 3, and any other unlisted value, negative ones too, falls to the waiting list
        // branch.
        when (case) {
            0 -> fragment.dispatch(BookingChooseTimeSelection.Msg.OnDateClicked(o as LocalDate))
            1 -> fragment.dispatch(BookingChooseTimeSelection.Msg.OnShowAllTimeslotsClicked(o as String))
            2 -> fragment.dispatch(BookingChooseTimeSelection.Msg.SelectNextAvailableTimeAfterDate(o as LocalDate))
            else -> fragment.dispatch(BookingChooseTimeSelection.Msg.AddToWaitingListForDate(o as LocalDate))
        }
        return Unit
    }
}
