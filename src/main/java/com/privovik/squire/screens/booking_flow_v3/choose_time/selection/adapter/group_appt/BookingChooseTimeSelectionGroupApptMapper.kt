/*
 * Turns the time selection state of a group booking into list rows for the selected date. It looks
 * up the date's group day info, then walks the appointments, pairing each one by index with that
 * day's times. For each appointment it adds an info row and, when any times are left to show, a
 * grid row. A grid longer than two rows is cut to its first six times, unless the appointment's
 * restriction entry is false.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt

import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.State
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingChooseTimeTimeslotsGridLoadingItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.mapTimeslot
import com.privovik.squireui.list.SquireListItem
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The list under the calendar for a group: the selected day, then each appointment with its barber and services
 * over its times. A grid shows its first rows until the customer asks for all of them.
 */
object BookingChooseTimeSelectionGroupApptMapper {
    const val COLUMNS = 3
    /**
     * COLUMNS × RESTRICTED_ROWS = 6 is the most times a restricted grid shows.
     */
    private const val RESTRICTED_ROWS = 2

    fun map(calendarInfo: State.CalendarInfo, state: State): List<SquireListItem> {
        val date = calendarInfo.selectedDate
        // The entry must match the date and be the group kind. A single-appointment entry for the
        // date counts as missing.
        val dayInfo = date?.let { state.dayInfos?.firstOrNull { it.date == date } } as? DayInfo.GroupAppointmentDayInfo
        if (date == null || dayInfo == null) {
            // Null dayInfos means still loading: three appointments give three loading rows, then
            // one grid loader. With days loaded, a null date or no group entry gives an empty
            // list.
            return if (state.dayInfos != null) emptyList()
            else state.apptsInfo.indices.map { BookingChooseTimeGroupApptApptInfoLoadingItem(it) } + BookingChooseTimeTimeslotsGridLoadingItem
        }
        val items = mutableListOf<SquireListItem>(
            BookingChooseTimeGroupApptDateHeaderItem(Text.PlainText(date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))))
        )
        // An appointment with no times entry at its index still gets an info row. It shows the
        // no-times note and has no grid.
        state.apptsInfo.forEachIndexed { index, apptInfo ->
            val dayTimes = dayInfo.dayTimesInfos.getOrNull(index)
            val times = dayTimes?.times.orEmpty().filter { it.isAvailable || state.showUnavailableTimeslotsFeatureEnabled }
            // Without a chosen barber, the row shows the any-barber text, empty initials and no
            // avatar.
            val barber = (apptInfo.barberInfo as? SelectedBarberInfo.WithBarber)?.barber
            // Duration is the sum of the services' minutes, so 30 and 15 give 45. The note shows
            // when no shown time is free, including when every shown time is taken.
            items += BookingChooseTimeGroupApptApptInfoItem(
                apptIndex = index,
                barberName = barber?.let { Text.PlainText(it.name.fullName) } ?: Text.ResText(R.string.choose_time_any_barber),
                services = Text.PlainText(apptInfo.services.joinToString { it.name }),
                duration = Text.ResText(R.string.choose_time_duration, listOf(apptInfo.services.sumOf { it.duration.toMinutes() }.toInt())),
                barberAvatarUrl = barber?.photo?.url,
                barberInitials = barber?.name?.initials ?: "",
                showErrorNoAvailableTime = times.none { it.isAvailable },
            )
            if (dayTimes != null && times.isNotEmpty()) {
                // A missing map entry counts as restricted; only an explicit false lifts the
                // limit. Eight times give the first six plus show more, while five are never cut.
                val restricted = state.restrictTimeslotsHashMap[dayTimes.appointmentId] != false && times.size > COLUMNS * RESTRICTED_ROWS
                val slot = apptInfo.selectedSlot as? State.SelectedSlot.AvailableSlot
                items += BookingChooseTimeGroupApptTimeslotsGridWorkingItem(
                    columns = COLUMNS,
                    date = date,
                    timeslots = (if (restricted) times.take(COLUMNS * RESTRICTED_ROWS) else times).map {
                        // Comparing the full date-time means the same time on another day is not
                        // checked. Only an available slot can mark a cell.
                        mapTimeslot(it.time, it.isAvailable, slot?.dateTime == LocalDateTime.of(date, it.time))
                    },
                    appointmentId = dayTimes.appointmentId,
                    appointmentIndex = index,
                    addShowMoreButton = restricted,
                    isEnabled = !state.isValidatingTimeslotsForGA && !state.isUiDisabledByParent,
                )
            }
        }
        return items
    }
}
