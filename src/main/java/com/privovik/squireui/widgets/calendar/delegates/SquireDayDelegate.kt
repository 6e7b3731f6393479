package com.privovik.squireui.widgets.calendar.delegates

import android.content.Context

import app.calendar.delegates.SquireDayDelegateInitializer
import com.kizitonwose.calendar.core.CalendarDay
import com.privovik.resources.Color
import com.privovik.squireui.widgets.calendar.ClickableDay
import com.privovik.squireui.widgets.calendar.DayItem

/**
 * What a delegate does with its cells: onInit once with the calendar's context, onBind for every
 * cell it draws.
 */
class SquireDelegateBinder {
    /**
     * Both default to doing nothing, so a setup block can set just one of them.
     */
    var onInit: (Context) -> Any? = {}
    var onBind: (SquireViewContainer, CalendarDay, DayItem) -> Any? = { _, _, _ -> }
}

/**
 * Draws the day cells whose item isForItem takes.
 */
class SquireDayDelegate(val isForItem: (DayItem) -> Boolean, val binder: SquireDelegateBinder)

/**
 * reified lets the item check test the real type T at runtime. The setup block runs once, here,
 * when the delegate is made.
 */
inline fun <reified T : DayItem> squireDayDelegate(noinline setup: SquireDelegateBinder.() -> Any?): SquireDayDelegate =
    SquireDayDelegate({ it is T }, SquireDelegateBinder().apply { setup() })

/**
 * A plain date the user can pick.
 */
class LabelDayItem : DayItem, ClickableDay

/**
 * Label days show their number in color.
 */
fun labelDayDelegate(color: Color.ResColor): SquireDayDelegate =
    squireDayDelegate<LabelDayItem>(SquireDayDelegateInitializer(color, 0))
