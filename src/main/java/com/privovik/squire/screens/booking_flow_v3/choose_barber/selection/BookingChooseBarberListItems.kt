/*
 * Rows for choosing a barber: one row that leaves the choice to the shop, and one cell per barber,
 * each with an adapter delegate that inflates its layout and turns a tap into a callback. The
 * cell's callback gets the barber's id, which is also the cell's list id; the any row's callback
 * gets no argument.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_barber.selection

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberAnyBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberCellBinding
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * The row that leaves the choice of barber to the shop.
 */
data class BookingChooseBarberAnyListItem(
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations {
    /**
     * A fixed id, the same for every instance of this row.
     */
    override val id: String get() = "any"
}

/**
 * A barber of the shop.
 */
data class BookingChooseBarberCellListItem(
    val barberId: String,
    val name: String,
    val initials: String,
    val photoUrl: String?,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations {
    override val id: String get() = barberId
}

fun bookingChooseBarberAnyDelegate(onClick: () -> Unit): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseBarberAnyListItem, SquireListItem, ItemBookingChooseBarberAnyBinding>(
        { inflater, parent -> ItemBookingChooseBarberAnyBinding.inflate(inflater, parent, false) }
    ) {
        // There is no bind block, since the row shows nothing from its item.
        binding.cardView.setOnClickListener { onClick() }
    }

fun bookingChooseBarberCellDelegate(onClick: (String) -> Unit): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseBarberCellListItem, SquireListItem, ItemBookingChooseBarberCellBinding>(
        { inflater, parent -> ItemBookingChooseBarberCellBinding.inflate(inflater, parent, false) }
    ) {
        // Set once per view holder; item is read at tap time, so a recycled cell reports the
        // barber it shows now.
        binding.cardView.setOnClickListener { onClick(item.barberId) }
        bind {
            // Each bind sets the avatar's initials and photo url afresh from the current item.
            binding.avatar.state = SquireAvatarView.State.Load(item.initials, item.photoUrl)
            binding.name.text = item.name
        }
    }
