package com.privovik.squireui.widgets.calendar

import android.view.View

import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.view.MonthDayBinder
import com.privovik.squireui.widgets.calendar.delegates.SquireDayDelegate
import com.privovik.squireui.widgets.calendar.delegates.SquireViewContainer

import java.time.LocalDate

/**
 * Binds each day cell of a calendar: dayItemFor says what the date shows, and the first delegate
 * that takes that item colours and fills the cell. A delegate's init runs once, before its first
 * bind. A tap on a clickable day goes to onDayClick.
 */
class DayBinderManager(
    private val delegates: List<SquireDayDelegate>,
    private val dayItemFor: (CalendarDay) -> DayItem,
    private val onDayClicked: (LocalDate, DayItem) -> Unit,
) : MonthDayBinder<SquireViewContainer> {

    /**
     * Delegates whose onInit has run. The set belongs to this manager, so a new manager runs each
     * onInit again.
     */
    private val initialized = mutableSetOf<SquireDayDelegate>()

    override fun create(view: View): SquireViewContainer = SquireViewContainer(view).also { container ->
        view.setOnClickListener {
            val day = container.calendarDay
            val item = container.dayItem
            // Only items that also implement ClickableDay reach onDayClick; taps on other days do
            // nothing.
            if (day != null && item is ClickableDay) onDayClick(day.date, item)
        }
    }

    override fun bind(container: SquireViewContainer, data: CalendarDay) {
        val item = dayItemFor(data)
        container.calendarDay = data
        container.dayItem = item
        container.textView.text = data.date.dayOfMonth.toString()
        // Order matters: the first matching delegate wins, and an item no delegate takes throws
        // NoSuchElementException.
        val delegate = delegates.first { it.isForItem(item) }
        // add is true only the first time, so onInit runs once per delegate, with the context of
        // the first cell it draws.
        if (initialized.add(delegate)) delegate.binder.onInit(container.rootView.context)
        delegate.binder.onBind(container, data, item)
    }

    fun onDayClick(date: LocalDate, item: DayItem) = onDayClicked(date, item)
}
