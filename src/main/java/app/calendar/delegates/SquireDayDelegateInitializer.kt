/*
 * Sets up a SquireDelegateBinder so that its init step resolves the color into a fresh IntRef and
 * its bind step reads that same IntRef, with both built on this initializer's selector mapped to 0
 * or 1.
 */
package app.calendar.delegates

import com.privovik.resources.Color
import com.privovik.squireui.widgets.calendar.delegates.SquireDelegateBinder
import kotlin.jvm.internal.Ref

class SquireDayDelegateInitializer(val color: Color.ResColor, val selector: Int) : (Any?)->Any? {
    override fun invoke(value: Any?): Any? {
        val day = value as SquireDelegateBinder
        // One IntRef per call, so each binder keeps its own color.
        val bgColor = Ref.IntRef()
        when (selector) {
            0 -> {
                    day.onInit = DayColorInitializer(bgColor, color, 0)
                    day.onBind = DayTextColorBinder(bgColor, 0)
            }
            else -> {
                day.onInit = DayColorInitializer(bgColor, color, 1)
                day.onBind = DayTextColorBinder(bgColor, 1)
            }
        }
        return Unit
    }
}
