package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.shops.Shop
import kotlinx.parcelize.Parcelize

/**
 * How the booking flow was opened, which decides its first screen.
 */
sealed class BookingFlowArgs : Parcelable {
    /**
     * From the start, choosing a location; the first value (home's search) opens the location search,
     * and shopIdWithCart names a shop whose cart is kept.
     */
    @Parcelize
    data class Default(
        val loadingShopWillNeedBatteryPermission: Boolean,
        val shopIdWithCart: String? = null,
    ) : BookingFlowArgs()

    /**
     * Carries the whole Shop in the parcel, so Shop must itself be Parcelable.
     */
    @Parcelize
    data class LocationSelected(val shop: Shop) : BookingFlowArgs()

    /**
     * The Barber travels in the parcel along with the Shop, so it must be Parcelable too.
     */
    @Parcelize
    data class LocationAndBarberSelected(val shop: Shop, val barber: Barber) : BookingFlowArgs()

    /**
     * Moving the booked appointments of the order to another time.
     */
    @Parcelize
    data class Reschedule(val booking: BookingOrder.Booked) : BookingFlowArgs()

    /**
     * Opened from a link: the flow first creates a cart on the server from the ids.
     */
    sealed class DeepLinkWithIds : BookingFlowArgs() {
        /**
         * Only ids and the code travel, as the link gives them; promoCode and barberId may be
         * missing.
         */
        @Parcelize
        data class BookFromDeepLink(
            val shopId: String,
            val promoCode: String? = null,
            val barberId: String? = null,
        ) : DeepLinkWithIds()

        /**
         * Booking again what the appointment booked.
         */
        @Parcelize
        data class Rebook(val appointmentId: String) : DeepLinkWithIds()
    }
}
