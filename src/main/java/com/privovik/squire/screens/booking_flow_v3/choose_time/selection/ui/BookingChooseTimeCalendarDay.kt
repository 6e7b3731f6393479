package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import java.time.LocalDate

/**
 * A loaded day as the calendar draws it: a workday with the share of its times still free, a day off, or a day
 * outside the range that can be booked.
 */
sealed class BookingChooseTimeCalendarDay {
    abstract val date: LocalDate

    /**
     * Availability above 0 means free times remain. The data provider draws 0 or less as a full
     * day.
     */
    data class WorkdayDay(override val date: LocalDate, val availability: Double) : BookingChooseTimeCalendarDay()

    data class DayOffDay(override val date: LocalDate) : BookingChooseTimeCalendarDay()

    data class OutsideBookRangeDay(override val date: LocalDate) : BookingChooseTimeCalendarDay()
}
