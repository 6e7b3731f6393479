package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/**
 * The time selection's calendar: what it shows (a month or a week), the loaded days and the selected date, read by
 * its day data provider on every bind. Its week and month calendar views are not written yet.
 */
class BookingChooseTimeCalendarWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var shopZoneId: ZoneId = ZoneId.systemDefault()
    var calendarMode: CalendarMode? = null
    var weekEnd: LocalDate? = null
    var highlightedDays: Set<BookingChooseTimeCalendarDay>? = null
    var lastSelectedDate: LocalDate? = null
    var selectionEnabled: Boolean = true

    sealed class CalendarMode {
        data class Month(val yearMonth: YearMonth) : CalendarMode()

        data class Week(val startDate: LocalDate) : CalendarMode()
    }

    interface OnCalendarListener {
        fun onTodayClicked()

        fun onVisibleMonthChanged(yearMonth: YearMonth)
    }
}
