package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget.CalendarMode
import com.privovik.squireui.widgets.calendar.DayItem
import com.privovik.squireui.widgets.calendar.delegates.LabelDayItem
import java.time.LocalDate
import java.time.ZoneId

/**
 * Tells the calendar what each date shows. In month mode the neighbouring months' dates are hidden, in week mode
 * every date outside the shown week. A workday with free times shows an image (the brand colour once selected), a
 * full one only its date in a faint colour; days off, days outside the booking range and days not loaded yet are
 * plain labels. Today carries a mark under its date.
 */
class BookingChooseTimeDataProvider(
    private val shopZoneId: ZoneId,
    private val calendarMode: () -> CalendarMode?,
    private val weekEnd: () -> LocalDate?,
    private val highlightedDays: () -> Set<BookingChooseTimeCalendarDay>?,
    private val selectedDate: () -> LocalDate?,
    private val selectionEnabled: () -> Boolean,
) : (CalendarDay) -> DayItem {

    override fun invoke(day: CalendarDay): DayItem {
        val date = day.date
        val mode = calendarMode()
        // In week mode, a null weekEnd ends the week six days after its start, so a start on the
        // 3rd shows the 3rd to the 9th. A null mode follows the month rule.
        val hidden = when (mode) {
            is CalendarMode.Week -> date < mode.startDate || date > (weekEnd() ?: mode.startDate.plusDays(6))
            else -> day.position != DayPosition.MonthDate
        }
        if (hidden) return HiddenDayItem("calendar_day_hidden_$date")
        // Dates that are not loaded, and days off or outside the range, get a plain label.
        val workday = highlightedDays()?.firstOrNull { it.date == date } as? BookingChooseTimeCalendarDay.WorkdayDay
            ?: return LabelDayItem()
        // Selection wins over availability, so a full day that is selected is drawn as selected.
        val selected = selectionEnabled() && date == selectedDate()
        val state = when {
            selected -> "selected"
            // Availability of exactly 0 falls through to full.
            workday.availability > 0 -> "available"
            else -> "full"
        }
        val icon = when (state) {
            "selected" -> Image.ResImage(R.drawable.calendar_day_selected)
            "available" -> Image.ResImage(R.drawable.calendar_day_available)
            else -> null
        }
        val textColor = Color.ResColor(
            when (state) {
                "selected" -> R.color.squireTextOnBrand
                "available" -> R.color.squireTextPrimary
                else -> R.color.squireTextTertiary
            }
        )
        // Today is taken in the shop's zone, so near midnight it can differ from the device's
        // date.
        val marker = if (date == LocalDate.now(shopZoneId)) Image.ResImage(R.drawable.calendar_day_today) else null
        // The label is "calendar_day_", then the state, then the ISO date.
        val autoTestInfo = "calendar_day_${state}_$date"
        // A null mode gives month items.
        return if (mode is CalendarMode.Week) WeekDayItem(icon, textColor, marker, autoTestInfo)
        else MonthDayItem(icon, textColor, marker, autoTestInfo)
    }
}
