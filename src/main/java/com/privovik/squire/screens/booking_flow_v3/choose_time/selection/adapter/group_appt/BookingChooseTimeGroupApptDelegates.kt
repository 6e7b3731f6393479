/*
 * Builds the rows of a group booking's time list in code, with no layout files: a date header, a
 * loading placeholder for an appointment, an appointment's info column, and a timeslot grid with a
 * show more button. Each delegate creates its views once in the factory lambda and wraps the root
 * in a ViewBinding. The bind block then only rewrites text, visibility and grid content from the
 * current item, so a recycled row takes all its state from the item bound to it.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt

import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeDateCallback
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.bindTimeslots
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.placeholder
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.rowParams
import com.privovik.squireui.list.SquireListItem
import java.time.LocalTime

/**
 * The header row is a single TextView with 18 sp text and the shared row layout params.
 */
fun bookingChooseTimeGroupApptDateHeaderDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeGroupApptDateHeaderItem, SquireListItem, ViewBinding>(
        { _, parent -> TextView(parent.context).apply { layoutParams = rowParams(); textSize = 18f }.let { ViewBinding { it } } }
    ) {
        // dateText is nullable, and a null one leaves the row's text empty.
        bind { (binding.root as TextView).text = item.dateText?.resolve(context) }
    }

/**
 * The placeholder has no bind step, since nothing in it depends on the item.
 */
fun bookingChooseTimeGroupApptApptInfoLoadingDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeGroupApptApptInfoLoadingItem, SquireListItem, ViewBinding>({ _, parent -> placeholder(parent, 56) }) {}

/**
 * An appointment of the group: its barber (initials for the photo), services and length, and a note when it has
 * no free time on the day.
 */
fun bookingChooseTimeGroupApptApptInfoDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeGroupApptApptInfoItem, SquireListItem, ViewBinding>({ _, parent ->
        val column = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL; layoutParams = rowParams() }
        // Four TextViews are added in a fixed order: barber line, services, duration, then the
        // no-times note. The bind block reads them back by index, so this count and the 4 below
        // must stay equal.
        repeat(4) { column.addView(TextView(parent.context)) }
        ViewBinding { column }
    }) {
        // The children are looked up once per view holder, not on every bind.
        val texts = (0 until 4).map { (binding.root as LinearLayout).getChildAt(it) as TextView }
        bind {
            // Empty initials and a null name are both dropped. Initials "AB" with a resolved name
            // N give "AB  N", while empty initials give just N, with no leading spaces.
            texts[0].text = listOfNotNull(item.barberInitials.ifEmpty { null }, item.barberName?.resolve(context)).joinToString("  ")
            texts[1].text = item.services?.resolve(context)
            texts[2].text = item.duration?.resolve(context)
            texts[3].setText(R.string.choose_time_no_times)
            // The note's text is set on every bind; only its visibility decides whether it shows.
            texts[3].visibility = if (item.showErrorNoAvailableTime) View.VISIBLE else View.GONE
        }
    }

/**
 * An appointment's times; a tap on a free one chooses it, and show more lists all of them.
 */
fun bookingChooseTimeGroupApptTimeslotsGridWorkingDelegate(
    onTimeClick: (BookingChooseTimeGroupApptTimeslotsGridWorkingItem, LocalTime) -> Unit,
    onShowMoreClick: BookingChooseTimeDateCallback,
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeGroupApptTimeslotsGridWorkingItem, SquireListItem, ViewBinding>({ _, parent ->
        val column = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL; layoutParams = rowParams() }
        column.addView(GridLayout(parent.context), rowParams())
        column.addView(Button(parent.context).apply { id = R.id.choose_time_show_more; setText(R.string.choose_time_show_more) })
        ViewBinding { column }
    }) {
        // The grid is read at index 0, so it must stay the column's first child.
        val grid = (binding.root as LinearLayout).getChildAt(0) as GridLayout
        val showMore = binding.root.requireViewById<Button>(R.id.choose_time_show_more)
        // The listener is set once per holder but reads item when tapped, so it reports the
        // appointment id of the item bound at that moment.
        showMore.setOnClickListener { onShowMoreClick(item.appointmentId) }
        bind {
            // A tapped time is reported together with the whole item, so the callback knows which
            // appointment it belongs to.
            bindTimeslots(grid, item.columns, item.timeslots, item.isEnabled) { onTimeClick(item, it) }
            showMore.visibility = if (item.addShowMoreButton) View.VISIBLE else View.GONE
        }
    }
