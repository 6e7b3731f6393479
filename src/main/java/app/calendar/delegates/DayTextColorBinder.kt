/*
 * Sets a day cell's text color from the IntRef that DayColorInitializer fills, so that init step
 * has to run before this bind step for the color to take effect. Selector 0 also tags the text
 * view with the day's date. Any other selector applies a HiddenDayItem's auto-test info to the day
 * cell.
 */
package app.calendar.delegates

import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.HiddenDayItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.applyAutoTestInfo
import com.privovik.squireui.widgets.calendar.delegates.LabelDayItem
import com.privovik.squireui.widgets.calendar.delegates.SquireViewContainer
import com.kizitonwose.calendar.core.CalendarDay
import kotlin.jvm.internal.Ref

class DayTextColorBinder(val ref: Ref.IntRef, val selector: Int) :
    (Any?, Any?, Any?) -> Any? {

    override fun invoke(container: Any?, day: Any?, item: Any?): Any? {
        val viewContainer = container as SquireViewContainer
        val calendarDay = day as CalendarDay
        // Read at bind time; an IntRef that was never written holds 0, which is a fully
        // transparent color.
        val value = ref.element
        when (selector) {
            0 -> {
                val item = item as LabelDayItem
                val date = calendarDay.date
                viewContainer.textView.run {
                    setTextColor(value)
                    // Stores the date under tag_day_text_info, so code holding only the view can
                    // recover which date it shows.
                    setTag(R.id.tag_day_text_info, date)
                }
            }
            else -> {
                val item = item as HiddenDayItem
                viewContainer.textView.setTextColor(value)
                val autoTestInfo = item.autoTestInfo
                val view = viewContainer.dayCell
                applyAutoTestInfo(view, autoTestInfo)
            }
        }
        return Unit
    }
}
