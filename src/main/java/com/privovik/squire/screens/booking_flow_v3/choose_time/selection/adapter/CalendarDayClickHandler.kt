/*
 * Routes a click on a calendar day cell to the booking screen's callbacks. Arrow labels trigger
 * the arrow callback, and day, week-day and month-day cells report their date.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import callbacks.BindingFunction
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeArrowCallback
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeDateCallback
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.LabelArrowItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.MonthDayItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.WeekDayItem
import com.privovik.squireui.widgets.calendar.DayItem
import com.privovik.squireui.widgets.calendar.delegates.LabelDayItem
import java.time.LocalDate

class CalendarDayClickHandler(
  private val onArrowClick: BookingChooseTimeArrowCallback,
  private val onDateSelected: BookingChooseTimeDateCallback,
) : BindingFunction<LocalDate, DayItem, Unit> {

  override fun invoke(date: LocalDate, item: DayItem) {
    // Branches are tested in order and the first matching type wins. Any other DayItem type falls
    // through with no callback, and the arrow branch ignores the date.
    when (item) {
      is LabelArrowItem -> onArrowClick()
      is LabelDayItem -> onDateSelected(date)
      is WeekDayItem -> onDateSelected(date)
      is MonthDayItem -> onDateSelected(date)
    }
  }
}
