/*
 * Adapts the calendar widget's listener to the fragment's message loop. A tap on today dispatches
 * OnTodayDateClicked, and a change of visible month dispatches OnVisibleMonthUpdated carrying the
 * new YearMonth.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import java.time.YearMonth

class BookingChooseTimeSelectionFragmentCalendarListener(
    private val fragment: BookingChooseTimeSelectionFragment
) : BookingChooseTimeCalendarWidget.OnCalendarListener {

    override fun onTodayClicked() {
        fragment.dispatch(Msg.OnTodayDateClicked)
    }

    override fun onVisibleMonthChanged(yearMonth: YearMonth) {
        fragment.dispatch(Msg.OnVisibleMonthUpdated(yearMonth))
    }
}
