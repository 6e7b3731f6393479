/*
 * Renders the one-appointment date header as a TextView built in code with 18 sp text. On each
 * bind it resolves the header's Text into the row.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt

import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.rowParams
import com.privovik.squireui.list.SquireListItem

fun bookingChooseTimeSingleApptDateHeaderDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseTimeSingleApptDateHeaderItem, SquireListItem, ViewBinding>(
        { _, parent -> TextView(parent.context).apply { layoutParams = rowParams(); textSize = 18f }.let { ViewBinding { it } } }
    ) {
        bind { (binding.root as TextView).text = item.dateText.resolve(context) }
    }
