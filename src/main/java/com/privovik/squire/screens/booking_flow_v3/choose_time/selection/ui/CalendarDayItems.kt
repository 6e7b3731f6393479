package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import app.calendar.delegates.DayItemBinder
import app.calendar.delegates.SquireDayDelegateInitializer
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.squireui.widgets.calendar.ClickableDay
import com.privovik.squireui.widgets.calendar.DayItem
import com.privovik.squireui.widgets.calendar.delegates.SquireDayDelegate
import com.privovik.squireui.widgets.calendar.delegates.squireDayDelegate

/**
 * A workday of the month calendar: its image behind the date, the date's colour and an optional mark under it.
 */
data class MonthDayItem(
    val icon: Image?,
    val textColor: Color,
    val marker: Image?,
    val autoTestInfo: String?,
) : DayItem, ClickableDay

/**
 * A workday of the week calendar, drawn like a month day but without the month cell's padding.
 */
data class WeekDayItem(
    val icon: Image?,
    val textColor: Color,
    val marker: Image?,
    val autoTestInfo: String?,
) : DayItem, ClickableDay

/**
 * Month and week cells share DayItemBinder and differ only in the number passed to it. They stay
 * separate types so each calendar binds only its own items.
 */
fun monthDayDelegate(): SquireDayDelegate = squireDayDelegate<MonthDayItem> { onBind = DayItemBinder(4) }

fun weekDayDelegate(): SquireDayDelegate = squireDayDelegate<WeekDayItem> { onBind = DayItemBinder(5) }

/**
 * Hidden days draw their number in the background's colour.
 */
fun hiddenDayDelegate(color: Color.ResColor): SquireDayDelegate =
    squireDayDelegate<HiddenDayItem>(SquireDayDelegateInitializer(color, 1))
