/*
 * Tells the choose-service list's GridLayoutManager how many spans each position takes. It reads
 * the item from the list adapter's current list on every call, so the spans follow that list.
 * Three item types take one span, and every other item takes two.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceLoadingItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceMainServiceItem
import com.privovik.squireui.list.SquireListItem

class BookingChooseServiceSpanSizeLookup(
    val binding: FragmentBookingChooseServiceBinding
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // The cast assumes the list's adapter is a ListAdapter of SquireListItem. Indexing also
        // needs the position to fall inside currentList, or it throws.
        @Suppress("UNCHECKED_CAST")
        val item = (binding
            .chooseServiceList
            .adapter as ListAdapter<SquireListItem, *>)
            .currentList[position]

        // Service tiles take a single column, every other item spans the whole row
        return when (item) {
            is BookingChooseServiceMainServiceItem -> 1
            is BookingChooseServiceAvailableServiceItem -> 1
            is BookingChooseServiceLoadingItem -> 1
            else -> 2
        }
    }
}
