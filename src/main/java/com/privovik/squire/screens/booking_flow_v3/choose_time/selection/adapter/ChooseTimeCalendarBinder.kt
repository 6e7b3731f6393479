/*
 * Configures a newly created calendar list item once, then registers the action that runs on each
 * bind. It wires the listener, shop time zone, click handling, day data sources and day delegates
 * into both the week and month calendars. Per-item state such as mode and selected date is applied
 * later by that action, not here.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import calendarsupport.CalendarDataSource
import calendarsupport.DayAppearanceInitializer
import com.privovik.features.permissions.CalendarRefresher
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBookingChooseTimeCalendarBinding
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeArrowCallback
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeCalendarListener
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeDateCallback
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeDataProvider
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.hiddenDayDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.labelArrowDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.monthDayDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.weekDayDelegate
import com.privovik.squireui.widgets.calendar.delegates.labelDayDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import java.time.ZoneId

class ChooseTimeCalendarBinder(
  private val calendarListener: BookingChooseTimeCalendarListener,
  private val shopZoneId: ZoneId,
  private val onArrowClick: BookingChooseTimeArrowCallback,
  private val onDateSelected: BookingChooseTimeDateCallback,
  private val isSelectionEnabled: Boolean,
) : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

  override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
    val binding = holder.binding as ItemBookingChooseTimeCalendarBinding
    val calendar = binding.calendar
    calendar.setOnCalendarListener(calendarListener)
    calendar.isNestedScrollingEnabled = false

    // One handler instance serves both calendars, so a click in either reaches the same arrow and
    // date callbacks.
    val calendarDayClickHandler = CalendarDayClickHandler(onArrowClick, onDateSelected)

    // Must be set before the bind action runs, since that action reads shopZoneId to find the
    // current month for the calendar range.
    calendar.shopZoneId = shopZoneId
    val dayBinder = DayAppearanceInitializer(0)
    val calendarRefresher = CalendarRefresher(calendar, 15, calendarDayClickHandler)
    val dataProvider = BookingChooseTimeDataProvider(
      shopZoneId,
      CalendarDataSource(calendar, 4),
      CalendarDataSource(calendar, 5),
      CalendarDataSource(calendar, 6),
      CalendarDataSource(calendar, 7),
      CalendarDataSource(calendar, 1),
    )
    val dayDelegates = listOf(
      hiddenDayDelegate(Color.ResColor(R.color.squireCanvas)),
      weekDayDelegate(),
      monthDayDelegate(),
      labelDayDelegate(Color.ResColor(R.color.grey500)),
      labelArrowDelegate(Image.ResImage(R.drawable.ic_arrow_left)),
    )
    // Both the week and the month calendar share the same binder, data and delegates
    calendar.setupCalendarView(calendar.weekCalendar, dayBinder, calendarRefresher, dataProvider, dayDelegates)
    calendar.setupCalendarView(calendar.monthCalendar, dayBinder, calendarRefresher, dataProvider, dayDelegates)

    // Kind 0 selects the calendar branch of CalendarOrServiceAction, with the holder as payload
    // and the selection flag. That branch ignores the invoke argument.
    holder.bind(CalendarOrServiceAction(0, holder, isSelectionEnabled)::invoke)
  }
}
