package com.privovik.squireui.widgets.calendar.delegates

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.privovik.squireui.R
import com.privovik.squireui.widgets.calendar.BaseViewContainer

/**
 * A day cell of res/layout/calendar_day.xml: the date's number over an image for the day's state.
 */
class SquireViewContainer(val rootView: View) : BaseViewContainer(rootView) {
    /**
     * requireViewById throws when the cell is created if the layout lacks either id, not later at
     * bind.
     */
    val textView: TextView = rootView.requireViewById(R.id.calendarDayText)
    val dayCell: ImageView = rootView.requireViewById(R.id.calendarDayCell)
}
