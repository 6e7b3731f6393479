package com.privovik.squireui.widgets.calendar

import android.view.View

import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.view.ViewContainer

/**
 * Holds one day cell and remembers the day and item it was last bound to, for its click.
 */
open class BaseViewContainer(view: View) : ViewContainer(view) {
    /**
     * Both stay null until the first bind, and a tap is ignored until then.
     */
    var calendarDay: CalendarDay? = null
    var dayItem: DayItem? = null
}
