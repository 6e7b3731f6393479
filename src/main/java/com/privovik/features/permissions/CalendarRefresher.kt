package com.privovik.features.permissions

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import com.privovik.squireui.widgets.calendar.DayItem
import java.time.LocalDate

/**
 * A tap on a day of the calendar: the day is handed to onDayClicked, and redrawn.
 */
class CalendarRefresher(
    private val calendar: BookingChooseTimeCalendarWidget,
    private val case: Int,
    private val onDayClicked: (LocalDate, DayItem) -> Unit,
) : (LocalDate, DayItem) -> Unit {
    override fun invoke(date: LocalDate, item: DayItem) {
        // The callback runs first, so the redraw shows the new selection. Both the week and month
        // calendars redraw the day, since either may show it.
        onDayClicked(date, item)
        BookingChooseTimeCalendarWidget.refreshDay(calendar.weekCalendar, date)
        BookingChooseTimeCalendarWidget.refreshDay(calendar.monthCalendar, date)
    }
}
