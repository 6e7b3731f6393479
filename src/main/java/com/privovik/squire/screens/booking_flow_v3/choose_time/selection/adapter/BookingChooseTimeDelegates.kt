/*
 * Adapter delegates for the choose-time list, all building their views in code: the calendar, grey
 * placeholders while the calendar or the timeslots load, one appointment's timeslot grid, and a
 * column with the next-available and waiting-list buttons. Apart from the calendar, each delegate
 * wraps its view in a ViewBinding whose root is that view. The buttons' click listeners are set
 * once per holder and read item when tapped, so they follow the latest bound item. bindTimeslots
 * rebuilds its grid from scratch on every bind.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBookingChooseTimeCalendarBinding
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeArrowCallback
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeCalendarListener
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeDateCallback
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt.BookingChooseTimeSingleApptTimeslotsGridWorkingItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import com.privovik.squireui.list.SquireListItem
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * The calendar: its week and month calendars are set up once per holder, and every bind shows the item's days.
 */
fun bookingChooseTimeCalendarItemDelegate(
    shopZoneId: ZoneId,
    isSelectionEnabled: Boolean,
    calendarListener: BookingChooseTimeCalendarListener,
    onDateSelected: BookingChooseTimeDateCallback,
    onArrowClick: BookingChooseTimeArrowCallback,
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeCalendarItem, SquireListItem, ItemBookingChooseTimeCalendarBinding>(
        { _, parent -> ItemBookingChooseTimeCalendarBinding(BookingChooseTimeCalendarWidget(parent.context).apply { layoutParams = rowParams() }) },
        block = ChooseTimeCalendarBinder(calendarListener, shopZoneId, onArrowClick, onDateSelected, isSelectionEnabled),
    )

/**
 * A 320dp placeholder with no bind block, since it has nothing to show.
 */
fun bookingChooseTimeCalendarLoadingDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeCalendarLoadingItem, SquireListItem, ViewBinding>({ _, parent -> placeholder(parent, 320) }) {}

/**
 * The same kind of placeholder, 120dp tall, for the timeslots.
 */
fun bookingChooseTimeTimeslotsGridLoadingDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeTimeslotsGridLoadingItem, SquireListItem, ViewBinding>({ _, parent -> placeholder(parent, 120) }) {}

/**
 * One appointment's times; a tap on a free one chooses it.
 */
fun bookingChooseTimeSingleApptTimeslotsGridWorkingDelegate(
    onTimeClick: (LocalDate, LocalTime) -> Unit,
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeSingleApptTimeslotsGridWorkingItem, SquireListItem, ViewBinding>(
        { _, parent -> timeslotGrid(parent.context) }
    ) {
        // Passing true leaves each cell's enabled state to its own availability; a tap reports the
        // item's date with the tapped time.
        bind { bindTimeslots(binding.root as GridLayout, item.columns, item.timeslots, true) { onTimeClick(item.date, it) } }
    }

/**
 * The next free time after the day, and the waiting list's entry for it.
 */
fun bookingTimesItemsAdditionalItemsDelegate(
    onNextAvailableClick: BookingChooseTimeDateCallback,
    onWaitingListClick: BookingChooseTimeDateCallback,
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingTimesItemsAdditionalItem, SquireListItem, ViewBinding>({ _, parent ->
        val column = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL; layoutParams = rowParams() }
        // The ids let requireViewById find these buttons in the holder block below.
        column.addView(Button(parent.context).apply { id = R.id.choose_time_next_available; setText(R.string.choose_time_next_available) })
        // No text yet: bind sets it from the selection state.
        column.addView(Button(parent.context).apply { id = R.id.choose_time_waiting_list })
        ViewBinding { column }
    }) {
        // Looked up once per holder. The listeners read item at tap time, so a recycled holder
        // reports the date it currently shows.
        val next = binding.root.requireViewById<Button>(R.id.choose_time_next_available)
        val waitingList = binding.root.requireViewById<Button>(R.id.choose_time_waiting_list)
        next.setOnClickListener { onNextAvailableClick(item.date) }
        waitingList.setOnClickListener { onWaitingListClick(item.date) }
        bind {
            // GONE collapses the button's space instead of leaving a gap.
            next.visibility = if (item.showNextAvailable) View.VISIBLE else View.GONE
            waitingList.visibility = if (item.showWaitingList) View.VISIBLE else View.GONE
            waitingList.isActivated = item.waitingListSelected
            // Both the text and the activated state follow waitingListSelected on every bind.
            waitingList.setText(if (item.waitingListSelected) R.string.choose_time_waiting_list_selected else R.string.choose_time_waiting_list)
        }
    }

/**
 * Full width, and as tall as the content.
 */
fun rowParams() = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

fun placeholder(parent: ViewGroup, heightDp: Int) = View(parent.context).let { view ->
    view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (heightDp * parent.resources.displayMetrics.density).toInt())
    view.setBackgroundResource(R.color.squireSurface)
    ViewBinding { view }
}

/**
 * The column count is set later, by bindTimeslots.
 */
fun timeslotGrid(context: Context) = GridLayout(context).let { grid ->
    grid.layoutParams = rowParams()
    ViewBinding { grid }
}

/**
 * Fills the grid with a cell a time: the time over its background, the part of the day and the check, activated
 * once chosen; a taken time can't be tapped.
 */
fun bindTimeslots(grid: GridLayout, columns: Int, timeslots: List<Timeslot>, isEnabled: Boolean, onClick: (LocalTime) -> Unit) {
    // The same grid is rebound for other items, so old cells must go or they would pile up.
    grid.removeAllViews()
    // Cells wrap into rows by this count: 8 times in 4 columns make 2 rows.
    grid.columnCount = columns
    for (timeslot in timeslots) {
        grid.addView(TextView(grid.context).apply {
            text = timeslot.timeText.resolve(context)
            // A null background image leaves the cell with no background.
            background = timeslot.backgroundImage?.resolve(context)
            setCompoundDrawablesWithIntrinsicBounds(timeslot.dayIcon.resolve(context), null, timeslot.foregroundImage.resolve(context), null)
            // The padding is in raw pixels, not dp.
            setPadding(16, 24, 16, 24)
            // A disabled view delivers no clicks, so the listener below fires only for available
            // times when isEnabled is true.
            this.isEnabled = isEnabled && timeslot.isAvailable
            // Only the EnabledNoAnimation border activates the cell; any other border leaves it
            // inactive.
            isActivated = timeslot.border is Timeslot.Border.EnabledNoAnimation
            setOnClickListener { onClick(timeslot.time) }
        }, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply {
            width = 0
            // The margins are raw pixels as well.
            setMargins(4, 4, 4, 4)
        })
    }
}
