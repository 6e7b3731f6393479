/*
 * Binds single calendar day cells through DayBinderManager under Robolectric and checks what a
 * LabelDayItem and a HiddenDayItem each give the cell: its text, its text colour, its date tag and
 * its content description. It also checks whether a tap on the cell reaches the click callback.
 * The item factory picks the item by date, and each tap that gets through adds its date to
 * clicked.
 */
package com.privovik.squireui.widgets.calendar

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import app.calendar.delegates.SquireDayDelegateInitializer
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.privovik.resources.Color
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.HiddenDayItem
import com.privovik.squireui.R
import com.privovik.squireui.widgets.calendar.delegates.LabelDayItem
import com.privovik.squireui.widgets.calendar.delegates.labelDayDelegate
import com.privovik.squireui.widgets.calendar.delegates.squireDayDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DayBinderManagerTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Squire)
    /**
     * Dates before this get a LabelDayItem; this date and later get a HiddenDayItem named hidden-
     * plus the date, so 20 March itself is hidden.
     */
    private val hiddenFrom = LocalDate.of(2025, 3, 20)
    private val clicked = mutableListOf<LocalDate>()
    /**
     * The manager takes the two delegates, a function from CalendarDay to item, and a click
     * callback whose second argument the test ignores.
     */
    private val manager = DayBinderManager(
        listOf(
            labelDayDelegate(Color.ResColor(R.color.grey500)),
            squireDayDelegate<HiddenDayItem>(SquireDayDelegateInitializer(Color.ResColor(R.color.squireCanvas), 1)),
        ),
        { day -> if (day.date < hiddenFrom) LabelDayItem() else HiddenDayItem("hidden-${day.date}") },
        { date, _ -> clicked += date },
    )

    /**
     * Inflates a fresh calendar_day view with no parent, wraps it with the manager and binds one
     * month date to it.
     */
    private fun cell(date: LocalDate) =
        manager.create(LayoutInflater.from(context).inflate(R.layout.calendar_day, null))
            .also { manager.bind(it, CalendarDay(date, DayPosition.MonthDate)) }

    @Test
    fun eachDayTakesItsDelegatesColourAndOnlyShownDaysTakeTaps() {
        val shown = cell(LocalDate.of(2025, 3, 5))
        assertEquals("5", shown.textView.text.toString())
        assertEquals(ContextCompat.getColor(context, R.color.grey500), shown.textView.currentTextColor)
        // The bound date is stored on the text view under tag_day_text_info.
        assertEquals(LocalDate.of(2025, 3, 5), shown.textView.getTag(R.id.tag_day_text_info))

        // 21 March is after hiddenFrom, so the cell gets the squire delegate's squireCanvas
        // colour, and the item's id is checked as its content description.
        val hidden = cell(LocalDate.of(2025, 3, 21))
        assertEquals(ContextCompat.getColor(context, R.color.squireCanvas), hidden.textView.currentTextColor)
        assertEquals("hidden-2025-03-21", hidden.dayCell.contentDescription)

        // Both cells are clicked, but only the shown date is expected in clicked, so the hidden
        // day's cell takes no taps.
        shown.rootView.performClick()
        hidden.rootView.performClick()
        assertEquals(listOf(LocalDate.of(2025, 3, 5)), clicked)
    }
}
