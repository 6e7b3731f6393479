package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.WeekDay
import com.kizitonwose.calendar.view.CalendarView
import com.kizitonwose.calendar.view.WeekCalendarView
import com.kizitonwose.calendar.view.WeekDayBinder
import com.privovik.squire.R
import com.privovik.squireui.widgets.calendar.DayBinderManager
import com.privovik.squireui.widgets.calendar.DayItem
import com.privovik.squireui.widgets.calendar.delegates.SquireDayDelegate
import com.privovik.squireui.widgets.calendar.delegates.SquireViewContainer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/**
 * The time selection's calendar: a row of week/month toggles and today over a week calendar and a month calendar,
 * one shown at a time. It keeps what it shows (a month or a week), the loaded days and the selected date, read by
 * its day data provider on every bind.
 */
class BookingChooseTimeCalendarWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * The device's zone is used until the shop's zone is set.
     */
    var shopZoneId: ZoneId = ZoneId.systemDefault()
    var calendarMode: CalendarMode? = null
    var weekEnd: LocalDate? = null
    var highlightedDays: Set<BookingChooseTimeCalendarDay>? = null
    var lastSelectedDate: LocalDate? = null
    var selectionEnabled: Boolean = true
    var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY

    val weekCalendar = WeekCalendarView(context)
    val monthCalendar = CalendarView(context)
    /**
     * The toggles are built while fields initialise, before init adds them to the toggle row.
     */
    val widgetBinding = WidgetBinding(toggle(R.string.choose_time_week), toggle(R.string.choose_time_month), toggle(R.string.choose_time_today))

    private var listener: OnCalendarListener? = null

    /** Which calendar a toggle shows. */
    class ToggleStyle(val shown: View, val hidden: View)

    class WidgetBinding(val weekToggle: TextView, val monthToggle: TextView, val today: TextView)

    /**
     * A new ToggleStyle is made on each read. It only pairs the two views, so nothing is lost by
     * that.
     */
    val monthStyle get() = ToggleStyle(monthCalendar, weekCalendar)
    val weekStyle get() = ToggleStyle(weekCalendar, monthCalendar)

    /**
     * The toggle row goes first, then both calendars stacked. Both stay visible until applyToggle
     * hides one.
     */
    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(LinearLayout(context).apply {
                addView(widgetBinding.weekToggle)
                addView(widgetBinding.monthToggle)
                addView(widgetBinding.today)
            })
            addView(weekCalendar)
            addView(monthCalendar)
        })
        /**
         * Taps and month scrolls that happen before a listener is set are dropped.
         */
        widgetBinding.today.setOnClickListener { listener?.onTodayClicked() }
        /**
         * Only the month calendar reports scrolling; the week calendar has no scroll listener.
         */
        monthCalendar.monthScrollListener = { listener?.onVisibleMonthChanged(it.yearMonth) }
    }

    private fun toggle(text: Int) = TextView(context).apply {
        setText(text)
        // setPadding takes pixels, so this padding does not scale with screen density.
        setPadding(24, 16, 24, 16)
    }

    fun setOnCalendarListener(listener: OnCalendarListener) {
        this.listener = listener
    }

    fun currentFirstDayOfWeek(): DayOfWeek = firstDayOfWeek

    /**
     * Marks the toggle of the shown calendar and shows that calendar.
     */
    fun applyToggle(on: TextView, off: TextView, style: ToggleStyle) {
        // isActivated lets a state-list background or colour mark the toggle of the shown
        // calendar.
        on.isActivated = true
        off.isActivated = false
        style.shown.visibility = View.VISIBLE
        style.hidden.visibility = View.GONE
    }

    /**
     * A calendar not set up yet (the other mode's) has no months to scroll or days to redraw: that is left alone.
     */
    fun scrollToMonth(month: YearMonth, animate: Boolean) {
        if (monthCalendar.adapter == null) return
        if (animate) monthCalendar.smoothScrollToMonth(month) else monthCalendar.scrollToMonth(month)
    }

    /**
     * Redraws the date chosen before and the one chosen now.
     */
    fun selectDate(calendar: View, date: LocalDate) {
        // This does not update lastSelectedDate, so the next call redraws whatever it still holds.
        // When both dates are the same, that day is redrawn twice.
        listOfNotNull(lastSelectedDate, date).forEach { refreshDay(calendar, it) }
    }

    /**
     * Both calendars draw their cells with the same delegates: appearance sets the cell up, the data provider says
     * what each date shows, and a tap goes to onDayClicked.
     */
    fun setupCalendarView(
        calendar: View,
        appearance: (View) -> Unit,
        onDayClicked: (LocalDate, DayItem) -> Unit,
        dataProvider: (CalendarDay) -> DayItem,
        delegates: List<SquireDayDelegate>,
    ) {
        appearance(calendar)
        val binder = DayBinderManager(delegates, dataProvider, onDayClicked)
        // Views of any other type are left without a binder.
        when (calendar) {
            is CalendarView -> calendar.dayBinder = binder
            is WeekCalendarView -> calendar.dayBinder = object : WeekDayBinder<SquireViewContainer> {
                override fun create(view: View) = binder.create(view)

                // Week dates are passed on as MonthDate so the shared binder treats them as shown.
                // Which week dates are hidden is decided by the mode instead.
                override fun bind(container: SquireViewContainer, data: WeekDay) =
                    binder.bind(container, CalendarDay(data.date, DayPosition.MonthDate))
            }
        }
    }

    sealed class CalendarMode {
        data class Month(val yearMonth: YearMonth) : CalendarMode()

        data class Week(val startDate: LocalDate) : CalendarMode()
    }

    interface OnCalendarListener {
        fun onTodayClicked()

        fun onVisibleMonthChanged(yearMonth: YearMonth)
    }

    companion object {
        fun refreshDay(calendar: View, date: LocalDate) {
            // Calendars without an adapter, and views that are not RecyclerViews, are skipped.
            if ((calendar as? RecyclerView)?.adapter == null) return
            when (calendar) {
                is CalendarView -> calendar.notifyDateChanged(date)
                is WeekCalendarView -> calendar.notifyDateChanged(date)
            }
        }
    }
}
