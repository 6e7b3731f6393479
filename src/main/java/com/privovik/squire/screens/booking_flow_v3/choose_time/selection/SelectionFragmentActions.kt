/*
 * Type aliases for the calendar's callbacks, plus an arrow callback that dispatches
 * OnExpandToMonthView to the selection fragment on every call.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget

typealias BookingChooseTimeCalendarListener = BookingChooseTimeCalendarWidget.OnCalendarListener

typealias BookingChooseTimeArrowCallback = () -> Any?

/**
 * The calendar's arrow: a tap opens the month.
 */
class SelectionFragmentActions(
    private val fragment: BookingChooseTimeSelectionFragment,
    private val case: Int,
) : BookingChooseTimeArrowCallback {
    // Returns whatever dispatch returns, which fits the alias's Any? result.
    override fun invoke(): Any = fragment.dispatch(BookingChooseTimeSelection.Msg.OnExpandToMonthView)
}
