package calendarsupport

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget

/**
 * Reads one of the calendar's current values when the day data provider asks: 1 whether selection is on, 4 the
 * mode, 5 the week's end, 6 the highlighted days, 7 the selected date.
 */
class CalendarDataSource<T>(private val calendar: BookingChooseTimeCalendarWidget, private val field: Int) : () -> T {
    /**
     * Any field not listed, such as 2 or 3, reads the selected date. The cast to T is unchecked,
     * so a wrong T fails only where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (field) {
        1 -> calendar.selectionEnabled
        4 -> calendar.calendarMode
        5 -> calendar.weekEnd
        6 -> calendar.highlightedDays
        else -> calendar.lastSelectedDate
    } as T
}
