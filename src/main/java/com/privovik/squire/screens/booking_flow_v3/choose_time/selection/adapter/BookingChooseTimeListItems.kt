package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarDay
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget.CalendarMode
import com.privovik.squireui.list.SquireListItem
import java.time.LocalDate

/**
 * The calendar at the top of the list: the loaded days, the selected date and the month or week shown. There is
 * one calendar, so a new one is the same row with new content.
 */
data class BookingChooseTimeCalendarItem(
    val highlightedDays: Set<BookingChooseTimeCalendarDay>,
    val selectedDate: LocalDate,
    val mode: CalendarMode,
) : SquireListItem {
    /**
     * Every calendar item counts as the same row, so a new calendar updates the one row in place
     * instead of removing it and inserting another.
     */
    override fun isSameItem(item: SquireListItem) = item is BookingChooseTimeCalendarItem

    override fun isContentSame(item: SquireListItem) = this == item
}

/**
 * The calendar's place while the first days load.
 */
data object BookingChooseTimeCalendarLoadingItem : SquireListItem {
    /**
     * There is one loading object, so identity is enough, and its content never changes, so the
     * row is never redrawn.
     */
    override fun isSameItem(item: SquireListItem) = item === this

    override fun isContentSame(item: SquireListItem) = true
}

/**
 * The timeslots' place while the day's times load.
 */
data object BookingChooseTimeTimeslotsGridLoadingItem : SquireListItem {
    override fun isSameItem(item: SquireListItem) = item === this

    override fun isContentSame(item: SquireListItem) = true
}

/**
 * Under a day's times: the next free time after the day when it has none left, and the waiting list's entry where
 * the shop keeps one.
 */
data class BookingTimesItemsAdditionalItem(
    val date: LocalDate,
    val showNextAvailable: Boolean,
    val showWaitingList: Boolean,
    val waitingListSelected: Boolean,
) : SquireListItem {
    /**
     * There is one such row under the times, so a new date updates it in place. Its content is
     * compared over the date and all three flags.
     */
    override fun isSameItem(item: SquireListItem) = item is BookingTimesItemsAdditionalItem

    override fun isContentSame(item: SquireListItem) = this == item
}
