package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import com.privovik.resources.Image
import com.privovik.squireui.widgets.calendar.ClickableDay
import com.privovik.squireui.widgets.calendar.DayItem
import com.privovik.squireui.widgets.calendar.delegates.SquireDayDelegate
import com.privovik.squireui.widgets.calendar.delegates.squireDayDelegate

/**
 * A day cell that shows an arrow instead of the date; a tap on it opens the month.
 */
class LabelArrowItem : DayItem, ClickableDay

fun labelArrowDelegate(arrow: Image.ResImage): SquireDayDelegate = squireDayDelegate<LabelArrowItem> {
    // The text is cleared because a recycled cell may still hold a date, and the arrow replaces
    // the cell's image.
    onBind = { container, _, _ ->
        container.textView.text = null
        container.dayCell.setImageResource(arrow.id)
    }
}
