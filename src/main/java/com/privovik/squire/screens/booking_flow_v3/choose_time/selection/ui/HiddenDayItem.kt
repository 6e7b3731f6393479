package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import com.privovik.squireui.widgets.calendar.DayItem

/**
 * A date the calendar keeps room for but does not show, such as one outside the shown week.
 */
class HiddenDayItem(val autoTestInfo: String?) : DayItem
