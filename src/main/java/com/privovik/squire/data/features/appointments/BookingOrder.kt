package com.privovik.squire.data.features.appointments

import android.os.Parcelable
import com.privovik.common.Money
import com.privovik.common.data.payment.cards.PaymentCard
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.cart.api.CartResponse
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
    /**
     * The order's id; each booked item carries its own appointment's id apart from it.
     */
    abstract val id: String
    abstract val shop: Shop
    abstract val customer: Customer?
    abstract val costs: Costs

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
        override val costs: Costs,
        val priceOnArrival: Boolean,
        val paymentInfo: PaymentInfo = PaymentInfo(),
    ) : BookingOrder() {
        /**
         * The order's booked appointments.
         */
        val items: List<ApptItem.BookedItem> get() = appointments.filterIsInstance<ApptItem.BookedItem>()
        val shopId: String get() = shop.id
        /**
         * With no booked items, all() is true, so an order holding only waiting-list items, or
         * none, counts as cancelled and so allows no promo code.
         */
        val isCanceled: Boolean get() = items.all { it.appt.status == Appointment.Status.Cancelled }

        /**
         * A promo code can be added to an order that is not cancelled and has none yet.
         */
        val promoAllowed: Boolean get() = !isCanceled && !costs.promo.isNonZero()
    }

    /**
     * An entry on a shop's waiting list for item.day; position is the order's place on that list.
     */
    @Parcelize
    data class WaitingList(
        override val id: String,
        override val shop: Shop,
        override val customer: Customer?,
        val item: ApptItem.WaitingListItem,
        override val costs: Costs,
        val position: Int,
    ) : BookingOrder()

    /**
     * An appointment of an order: a booked one has a time, a waiting-list one has only a day.
     */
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
            val costs: Costs? = null,
        ) : ApptItem() {
            // bookingId, id and apptId all return the appointment's id; they differ only by name.
            val bookingId: String get() = appt.id
            val id: String get() = appt.id
            val apptId: String get() = appt.id
            // The start in shop time, taken from the appointment.
            val dateTime: ShopDateTime get() = appt.dateTime
        }

        @Parcelize
        data class WaitingListItem(
            override val barber: Barber?,
            override val services: List<Service>,
            val day: LocalDate,
        ) : ApptItem() {
            /**
             * Sum of the services' durations, zero when there are none; e.g. 30 and 15 minutes
             * give 45 minutes.
             */
            val duration: Duration get() = services.fold(Duration.ZERO) { total, service -> total + service.duration }
        }
    }

    /**
     * A booked service; id is null for one the shop no longer offers. isMain marks the main service
     * of an appointment whose others are add-ons.
     */
    @Parcelize
    data class Service(
        val id: String?,
        val name: String,
        val description: String?,
        val price: Money,
        val duration: Duration,
        val isMain: Boolean = false,
    ) : Parcelable {
        /**
         * The same value as price.
         */
        val mainPrice: Money get() = price
    }

    /**
     * The payments made for an order; a card payment carries the card's brand and last digits.
     */
    @Parcelize
    data class PaymentInfo(val payments: List<Payment> = emptyList()) : Parcelable

    /**
     * card is null when the payment carries no card details.
     */
    @Parcelize
    data class Payment(
        val type: CartResponse.Payment.Type,
        val state: CartResponse.Payment.State,
        val isPaid: Boolean,
        val card: Card?,
    ) : Parcelable {
        /**
         * last4 may be null when the card's last digits are not known.
         */
        @Parcelize
        data class Card(val brand: PaymentCard.Brand, val last4: String?) : Parcelable
    }

    /**
     * What the order cost: discount and promo are what came off, fee the booking fees, total what
     * was charged. For one booked item, fee is its services' price. membershipDiscount is the part of
     * discount a membership gave, giftCard what a gift card paid, taxLines tax by tax name.
     */
    @Parcelize
    data class Costs(
        val discount: Money,
        val promo: Money,
        val tip: Money,
        val tax: Money,
        val fee: Money,
        val total: Money,
        val membershipDiscount: Money? = null,
        val giftCard: Money? = null,
        val taxLines: Map<String, Money> = emptyMap(),
    ) : Parcelable
}
