package com.privovik.squire.data.features.appointments

import android.os.Parcelable
import com.privovik.common.Money
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import java.time.Duration
import java.time.LocalDate
import kotlinx.parcelize.Parcelize

/**
 * A checked-out order: its appointments booked, or a place on a day's waiting list.
 */
sealed class BookingOrder : Parcelable {
    abstract val id: String
    abstract val shop: Shop
    abstract val customer: Customer?

    /**
     * costs are the order's, over all its appointments; priceOnArrival tells a booking paid at the
     * shop.
     */
    @Parcelize
    data class Booked(
        override val id: String,
        override val shop: Shop,
        override val customer: Customer?,
        val appointments: List<ApptItem>,
        val costs: Costs,
        val priceOnArrival: Boolean,
    ) : BookingOrder() {
        /**
         * The order's booked appointments.
         */
        val items: List<ApptItem.BookedItem> get() = appointments.filterIsInstance<ApptItem.BookedItem>()
        val shopId: String get() = shop.id
    }

    @Parcelize
    data class WaitingList(
        override val id: String,
        override val shop: Shop,
        override val customer: Customer?,
        val item: ApptItem.WaitingListItem,
    ) : BookingOrder()

    sealed class ApptItem : Parcelable {
        abstract val barber: Barber?
        abstract val services: List<Service>

        /**
         * An appointment the order booked, with the tip chosen for it.
         */
        @Parcelize
        data class BookedItem(
            val appt: Appointment.Booked,
            override val barber: Barber?,
            override val services: List<Service>,
            val tipInfo: TipInfo?,
        ) : ApptItem() {
            val bookingId: String get() = appt.id
            val id: String get() = appt.id
            val apptId: String get() = appt.id
            val dateTime: ShopDateTime get() = appt.dateTime
        }

        @Parcelize
        data class WaitingListItem(
            override val barber: Barber?,
            override val services: List<Service>,
            val day: LocalDate,
        ) : ApptItem()
    }

    /**
     * A booked service; id is null for one the shop no longer offers.
     */
    @Parcelize
    data class Service(
        val id: String?,
        val name: String,
        val description: String?,
        val price: Money,
        val duration: Duration,
    ) : Parcelable

    /**
     * What the order cost: discount and promo are what came off, fee the booking fees, total what
     * was charged.
     */
    @Parcelize
    data class Costs(
        val discount: Money,
        val promo: Money,
        val tip: Money,
        val tax: Money,
        val fee: Money,
        val total: Money,
    ) : Parcelable
}
