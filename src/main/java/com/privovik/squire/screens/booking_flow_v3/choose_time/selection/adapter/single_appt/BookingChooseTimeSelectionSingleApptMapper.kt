/*
 * Turns the state of a one-appointment booking into rows for the selected date. The rows are a
 * date header, a grid of the day's times when any are shown, and an extra row offering the next
 * free time, the waiting list, or both.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt

import com.privovik.resources.Text
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.State
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingChooseTimeTimeslotsGridLoadingItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingTimesItemsAdditionalItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.mapTimeslot
import com.privovik.squireui.list.SquireListItem
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The list under the calendar for one appointment: the selected day, its times (taken ones too where the feature
 * shows them), and the next free time or the waiting list when the day has no time left.
 */
object BookingChooseTimeSelectionSingleApptMapper {
    const val COLUMNS = 3

    fun map(calendarInfo: State.CalendarInfo, state: State): List<SquireListItem> {
        val date = calendarInfo.selectedDate
        val dayInfo = date?.let { state.dayInfos?.firstOrNull { it.date == date } } as? DayInfo.SingleAppointmentDayInfo
        if (date == null || dayInfo == null) {
            // While loading this gives one grid loader. With days loaded, a null date or no
            // single-kind entry gives nothing.
            return if (state.dayInfos == null) listOf(BookingChooseTimeTimeslotsGridLoadingItem) else emptyList()
        }
        val selected = state.selectedSlot
        // Taken times are kept only while the feature flag is on.
        val times = dayInfo.dayTimesInfo.times.filter { it.isAvailable || state.showUnavailableTimeslotsFeatureEnabled }
        val items = mutableListOf<SquireListItem>(
            BookingChooseTimeSingleApptDateHeaderItem(Text.PlainText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))))
        )
        if (times.isNotEmpty()) {
            items += BookingChooseTimeSingleApptTimeslotsGridWorkingItem(COLUMNS, date, times.map {
                // A cell is checked only when an available slot falls on this date at this time.
                mapTimeslot(it.time, it.isAvailable, (selected as? State.SelectedSlot.AvailableSlot)?.dateTime == LocalDateTime.of(date, it.time))
            })
        }
        val hasFreeTime = times.any { it.isAvailable }
        // With free times and no waiting lists there is no extra row. With no free time and
        // waiting lists allowed, the row shows both entries.
        if (!hasFreeTime || state.allowWaitingLists) {
            items += BookingTimesItemsAdditionalItem(
                date = date,
                showNextAvailable = !hasFreeTime,
                showWaitingList = state.allowWaitingLists,
                waitingListSelected = (selected as? State.SelectedSlot.WaitingListSlot)?.date == date,
            )
        }
        return items
    }
}
