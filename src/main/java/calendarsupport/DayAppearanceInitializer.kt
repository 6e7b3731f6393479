/*
 * Sets the shared day cell layout on a month or week calendar view when it is invoked with that
 * view.
 */
package calendarsupport

import android.view.View
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.WeekCalendarView
import com.privovik.squire.R

/**
 * Gives a calendar its day cell, res/layout/calendar_day.xml.
 */
class DayAppearanceInitializer(private val case: Int) : (View) -> Unit {
    override fun invoke(calendar: View) {
        // Any other kind of view passes through unchanged.
        when (calendar) {
            is CalendarView -> calendar.dayViewResource = R.layout.calendar_day
            is WeekCalendarView -> calendar.dayViewResource = R.layout.calendar_day
        }
    }
}
