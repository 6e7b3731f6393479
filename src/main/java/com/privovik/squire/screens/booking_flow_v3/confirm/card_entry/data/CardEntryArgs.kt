package com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Who opens the card entry: the booking flow's confirm screen, or a screen of its own.
 */
sealed class CardEntryArgs : Parcelable {
    /**
     * Shared by both openers.
     */
    abstract val existingCardId: String?

    /**
     * isCardRequired: the booking can't be made without a card, so it is booked once the card is
     * made; isCardUpdate: the card replaces the one the booking had.
     */
    @Parcelize
    data class BookingFlow(
        val isCardRequired: Boolean = false,
        val isCardUpdate: Boolean = false,
        override val existingCardId: String? = null,
    ) : CardEntryArgs()

    /**
     * A sheet of its own shows its saving on its own button (Loading.IN_MODAL).
     */
    @Parcelize
    data class StandAlone(override val existingCardId: String? = null) : CardEntryArgs()
}
