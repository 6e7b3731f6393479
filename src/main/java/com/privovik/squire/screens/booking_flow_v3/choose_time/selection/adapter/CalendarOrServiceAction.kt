/*
 * Puts two unrelated actions behind one function type, chosen by kind. Kind 0 binds a calendar
 * list item into its widget, applying the item's mode, selection flag, selected date and
 * highlighted days. It rebuilds the week and month calendars only when the mode changes. Any other
 * kind maps a Service into a list model, marked as chosen when the payload State already holds a
 * service with the same id.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import com.privovik.squire.data.features.services.Service
import com.privovik.squire.databinding.ItemBookingChooseTimeCalendarBinding
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceMapper
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget.CalendarMode
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import java.time.YearMonth
import java.time.temporal.WeekFields
import java.util.Locale

class CalendarOrServiceAction(
  private val kind: Int,
  private val payload: Any,
  private val flag: Boolean,
) : (Any) -> Any {

  /**
   * For kind 0 the argument is ignored and Unit is returned. Otherwise the argument must be a
   * Service, and a wrong argument or payload type fails with ClassCastException.
   */
  override fun invoke(p1: Any): Any = when (kind) {
    0 -> {
      val holder = payload as AdapterDelegateViewBindingViewHolder<*, *>
      val calendar = (holder.binding as ItemBookingChooseTimeCalendarBinding).calendar
      val item = holder.item as BookingChooseTimeCalendarItem
      val highlightedDates = item.highlightedDays
      val selectedDate = item.selectedDate
      val calendarMode: CalendarMode = item.mode

      calendar.selectionEnabled = flag

      val lastCalendarMode = calendar.calendarMode
      val weekCalendar = calendar.weekCalendar
      val monthCalendar = calendar.monthCalendar
      // Setup runs on the first bind, when no mode is stored, or when the new mode is not equal to
      // the stored one. Rebinding with an equal mode keeps the existing calendar setup.
      if (lastCalendarMode == null || lastCalendarMode != calendarMode) {
        calendar.calendarMode = calendarMode
        val startMonth = YearMonth.now(calendar.shopZoneId)
        val endMonth = startMonth.plusMonths(12)
        val binding = calendar.widgetBinding
        when (calendarMode) {
          is CalendarMode.Month -> {
            calendar.firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
            calendar.weekEnd = null
            monthCalendar.setup(startMonth, endMonth, calendar.currentFirstDayOfWeek())
            calendar.applyToggle(binding.monthToggle, binding.weekToggle, calendar.monthStyle)
          }
          is CalendarMode.Week -> {
            val startDate = calendarMode.startDate
            calendar.firstDayOfWeek = startDate.dayOfWeek
            // The visible week spans seven days, so the start date plus 6 gives its last day, and
            // the start date's weekday becomes the first day of the week.
            calendar.weekEnd = startDate.plusDays(6)
            weekCalendar.setup(startMonth.atDay(1), endMonth.atEndOfMonth(), calendar.currentFirstDayOfWeek())
            calendar.applyToggle(binding.weekToggle, binding.monthToggle, calendar.weekStyle)
          }
        }
      }
      // Compares mode classes, not values. On a first bind or a switch between Month and Week,
      // only the active calendar is scrolled and selected. When the class is unchanged, both
      // calendars are updated.
      if (lastCalendarMode?.javaClass != calendarMode.javaClass) {
        when (calendarMode) {
          is CalendarMode.Month -> {
            calendar.scrollToMonth(YearMonth.from(selectedDate), true)
            calendar.selectDate(monthCalendar, selectedDate)
          }
          is CalendarMode.Week -> {
            val lastSelectedDate = calendar.lastSelectedDate
            val currentWeek = lastSelectedDate != null && lastSelectedDate == selectedDate
            if (weekCalendar.layoutManager != null) {
              weekCalendar.scrollToWeek(selectedDate)
            }
            calendar.selectDate(weekCalendar, selectedDate)
          }
        }
      } else {
        calendar.scrollToMonth(YearMonth.from(selectedDate), false)
        calendar.selectDate(monthCalendar, selectedDate)
        val lastSelectedDate = calendar.lastSelectedDate
        // The week calendar scrolls only when the date changed since the last bind and a layout
        // manager is attached.
        if (lastSelectedDate != selectedDate && weekCalendar.layoutManager != null) {
          weekCalendar.scrollToWeek(selectedDate)
        }
        calendar.selectDate(weekCalendar, selectedDate)
      }

      calendar.lastSelectedDate = selectedDate
      // Redraw every day that was or is now highlighted
      calendar.highlightedDays?.takeIf { it != highlightedDates }?.let {
        (highlightedDates + it)
          .forEach { day ->
            BookingChooseTimeCalendarWidget.refreshDay(weekCalendar, day.date)
            BookingChooseTimeCalendarWidget.refreshDay(monthCalendar, day.date)
          }
      }
      // The new set is stored after the refresh, so the check above compares against the previous
      // set. When the stored set is null, as on a first bind, nothing is refreshed.
      calendar.highlightedDays = highlightedDates
      Unit
    }
    else -> {
      val service = p1 as Service
      BookingChooseServiceMapper.mapService(
        service,
        flag,
        (payload as BookingChooseService.State).services.any { it.id == service.id }
      )
    }
  }
}
