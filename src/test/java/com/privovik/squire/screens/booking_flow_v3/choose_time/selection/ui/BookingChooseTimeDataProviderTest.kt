/*
 * Tests BookingChooseTimeDataProvider, which turns each calendar day into a day item from the
 * values its lambdas return: the calendar mode, the known days, the selected date and whether
 * selection is enabled. The first test binds items through a DayBinderManager onto real day views
 * and checks descriptions, colours, icons and padding. The second test calls the provider directly
 * in week mode. The mode and selectionEnabled fields are plain vars that the provider's lambdas
 * read on each call, so a test changes them before the next call.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarDay.DayOffDay
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarDay.WorkdayDay
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget.CalendarMode
import com.privovik.squireui.widgets.calendar.DayBinderManager
import com.privovik.squireui.widgets.calendar.delegates.LabelDayItem
import com.privovik.squireui.widgets.calendar.delegates.labelDayDelegate
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookingChooseTimeDataProviderTest {
    private val zone = ZoneId.of("America/New_York")
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Squire)
    /**
     * Read through the lambda on every provider call, so reassigning it switches the mode for
     * later items.
     */
    private var mode: CalendarMode = CalendarMode.Month(YearMonth.of(2030, 5))
    private var selectionEnabled = true
    /**
     * Availability fractions per workday: 0.5 is partly free, 0.0 is drawn full and 1.0 fully
     * free. The 19th is a day off, and the 31st has no entry at all.
     */
    private val days = setOf(
        WorkdayDay(LocalDate.of(2030, 5, 14), 0.5),
        WorkdayDay(LocalDate.of(2030, 5, 15), 0.0),
        WorkdayDay(LocalDate.of(2030, 5, 16), 1.0),
        DayOffDay(LocalDate.of(2030, 5, 19)),
    )
    /**
     * Passes the zone, then lambdas for the mode, the known days, the selected date (the 14th) and
     * whether selection is enabled.
     */
    private val provider = BookingChooseTimeDataProvider(
        zone, { mode }, { null }, { days }, { LocalDate.of(2030, 5, 14) }, { selectionEnabled },
    )

    /**
     * Defaults to MonthDate, a day inside the shown month.
     */
    private fun item(date: LocalDate, position: DayPosition = DayPosition.MonthDate) = provider(CalendarDay(date, position))

    @Test
    fun aMonthsDaysAreDrawnByAvailabilityAndSelection() {
        // The delegates bind the hidden, week, month and label items, with a no-op click handler.
        val manager = DayBinderManager(
            listOf(
                hiddenDayDelegate(Color.ResColor(R.color.squireCanvas)),
                weekDayDelegate(),
                monthDayDelegate(),
                labelDayDelegate(Color.ResColor(R.color.grey500)),
            ),
            provider,
            { _, _ -> },
        )
        // Inflates the day layout with no parent, creates a holder for it and binds the given day
        // of the shown month.
        fun cell(day: Int) = manager.create(LayoutInflater.from(context).inflate(R.layout.calendar_day, null))
            .also { manager.bind(it, CalendarDay(LocalDate.of(2030, 5, day), DayPosition.MonthDate)) }

        val selected = cell(14)
        assertEquals("calendar_day_selected_2030-05-14", selected.dayCell.contentDescription)
        assertEquals(ContextCompat.getColor(context, R.color.squireTextOnBrand), selected.textView.currentTextColor)
        assertNotNull(selected.dayCell.drawable)
        // The selected day's icon adds the dimension's padding to the cell.
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.calendar_day_icon_padding), selected.dayCell.paddingTop)
        val full = cell(15)
        assertEquals("calendar_day_full_2030-05-15", full.dayCell.contentDescription)
        assertEquals(ContextCompat.getColor(context, R.color.squireTextTertiary), full.textView.currentTextColor)
        // A full day has no icon, unlike the selected day.
        assertNull(full.dayCell.drawable)
        assertEquals("calendar_day_available_2030-05-16", cell(16).dayCell.contentDescription)
        // days off and days not loaded yet are plain grey labels
        assertEquals(ContextCompat.getColor(context, R.color.grey500), cell(19).textView.currentTextColor)
        assertEquals(ContextCompat.getColor(context, R.color.grey500), cell(31).textView.currentTextColor)
        // the neighbouring months' dates are hidden
        assertTrue(item(LocalDate.of(2030, 4, 29), DayPosition.InDate) is HiddenDayItem)
    }

    @Test
    fun aWeekShowsOnlyItsSevenDaysAndNoSelectionWhenDisabled() {
        // A week starting on the 13th covers the 13th through the 19th. Dates on either side of it
        // are hidden.
        mode = CalendarMode.Week(LocalDate.of(2030, 5, 13))
        assertTrue(item(LocalDate.of(2030, 5, 12)) is HiddenDayItem)
        assertTrue(item(LocalDate.of(2030, 5, 20)) is HiddenDayItem)
        // The 19th is inside the week but a day off, so it comes out as a plain label.
        assertTrue(item(LocalDate.of(2030, 5, 19)) is LabelDayItem)
        selectionEnabled = false
        // With selection disabled, the 14th, which is still the selected date, is drawn as an
        // available day rather than a selected one.
        val week = item(LocalDate.of(2030, 5, 14)) as WeekDayItem
        assertEquals("calendar_day_available_2030-05-14", week.autoTestInfo)
        assertEquals(Image.ResImage(R.drawable.calendar_day_available), week.icon)
    }
}
