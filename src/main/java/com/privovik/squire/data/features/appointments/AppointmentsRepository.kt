/*
 * Wraps AppointmentsApi calls and turns the responses into Appointment and BookingOrder values.
 * Most methods return the api's Try, with a Success value mapped and a Failure passed on as is.
 * The signed-in summary, getSaleOrder and removePromoCode throw the error instead. bookOrder and
 * getSaleOrder build a BookingOrder by loading each item's appointment one call at a time,
 * stopping at the first failure. Their money comes from two costs helpers: one for the whole order
 * from the server's breakdown, one per item from its service prices.
 */
package com.privovik.squire.data.features.appointments

import com.privovik.common.Money
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.appointments.api.AppointmentsApi
import com.privovik.squire.data.features.cart.api.CartCheckoutResponse
import com.privovik.squire.data.features.cart.toCheckoutRequest
import com.privovik.squire.data.features.appointments.api.CreateAppointmentRequest
import com.privovik.squire.data.features.appointments.api.RateApptRequest
import com.privovik.squire.data.features.appointments.api.UpdateSingleApptRequest
import com.privovik.squire.data.features.shops.toShop
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection.SelectedTimeInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import javax.inject.Inject
import java.util.Currency

/**
 * The customer's appointments on the server: booking summaries, one appointment, and booking,
 * moving and cancelling one.
 */
class AppointmentsRepository @Inject constructor(val api: AppointmentsApi) {

    /**
     * The signed-in customer's bookings; a failed call throws its error.
     */
    suspend fun getCustomerBookingSummary(): CustomerBookingSummary =
        when (val result = api.getBookingSummary()) {
            is Try.Success -> result.value.toBookingSummary()
            is Try.Failure -> throw result.error
        }

    /**
     * The bookings of whoever made the reservation with this confirmation code.
     */
    suspend fun getCustomerBookingSummary(confirmationCode: String): Try<CustomerBookingSummary> =
        when (val result = api.getBookingSummary(confirmationCode)) {
            is Try.Success -> Try.Success(result.value.toBookingSummary())
            is Try.Failure -> result
        }

    /**
     * Maps the response to a Booked appointment. bookOrder uses this to load each checked-out
     * appointment.
     */
    suspend fun loadAppointmentById(appointmentId: String): Try<Appointment> =
        when (val result = api.getAppointment(appointmentId)) {
            is Try.Success -> Try.Success(result.value.toAppointment())
            is Try.Failure -> result
        }

    /**
     * The created appointment comes back already mapped, with its time in the shop's zone.
     */
    suspend fun createAppointment(request: CreateAppointmentRequest): Try<Appointment.Booked> =
        when (val result = api.createAppointment(request)) {
            is Try.Success -> Try.Success(result.value.toAppointment())
            is Try.Failure -> result
        }

    /**
     * The new time is sent in UTC; the server refuses a time the barber is not free at.
     */
    suspend fun rescheduleAppointment(appointmentId: String, newTimeslot: ShopDateTime): Try<Unit> =
        api.updateSingleAppt(appointmentId, UpdateSingleApptRequest(newTimeslot.toUtcDateTime()), fields = "barber,appointment_service,customer")

    /**
     * Passes the api's result on unchanged.
     */
    suspend fun cancelAppointment(appointmentId: String): Try<Unit> = api.cancelAppointment(appointmentId)

    /**
     * The rating is sent as given, and review may be null.
     */
    suspend fun rateAppointment(appointmentId: String, rating: Int, review: String?): Try<Unit> =
        api.rateAppointment(appointmentId, RateApptRequest(rating, review))

    /**
     * Checks out the booking's cart and loads the appointments it booked, which pair with the
     * booking's appointments in order; an appointment for a waiting-list day joins that day's
     * waiting list instead. Throws when the booking has no cart or shop.
     */
    suspend fun bookOrder(bookingInfo: BookingInfo): Try<BookingOrder> {
        val orderSelection = bookingInfo.orderSelection
        // requireNotNull throws IllegalArgumentException here instead of returning a Failure.
        val cartId = requireNotNull(orderSelection.cartId)
        // Only the last appointment's time picks the branch: if it is a waiting-list day, the
        // whole booking goes to the waiting list.
        val waitingList = orderSelection.lastApptOrderSelection?.timeInfo as? SelectedTimeInfo.WaitingList
        if (waitingList != null) {
            val entry = when (val result = api.joinWaitingList(cartId, waitingList.day.toString(), bookingInfo.toCheckoutRequest(cartId))) {
                is Try.Success -> result.value
                is Try.Failure -> return result
            }
            // Every amount in the entry is taken in the shop's currency.
            val shop = entry.shop.toShop()
            fun money(amount: Long) = Money(shop.currency, amount)
            // Each service's price is its cost without taxes.
            val services = entry.services.map { BookingOrder.Service(it.id, it.name, it.desc, money(it.costWithoutTaxes), it.duration) }
            // price sums the service costs in cents, and tax sums the entry's per-service tax
            // amounts.
            val price = services.sumOf { it.price.cents }
            val tax = entry.services.sumOf { it.taxAmount }
            // Discount, promo and fee are zero here, and the total is price plus tax plus tip. For
            // example, services of 3000 and 2000 cents with taxes of 240 and 160 and a 500 tip
            // give a total of 5900.
            return Try.Success(
                BookingOrder.WaitingList(
                    entry.id,
                    shop,
                    entry.customer?.toCustomer(),
                    BookingOrder.ApptItem.WaitingListItem(entry.barber?.toBarber(), services, entry.day),
                    BookingOrder.Costs(money(0), money(0), money(entry.tipAmount), money(tax), money(0), money(price + tax + entry.tipAmount)),
                    entry.waitingListPosition,
                )
            )
        }
        // A booking without a waiting list checks out the cart. A failure returns before any
        // appointment is loaded.
        val checkout = when (val result = api.checkout(cartId, bookingInfo.toCheckoutRequest(cartId))) {
            is Try.Success -> result.value
            is Try.Failure -> return result
        }
        // The booking's own appointment orders are matched to checkout items by index. An item
        // with no matching order gets no barber, no services and no tip info.
        val orders = orderSelection.apptsInfo?.apptsOrders.orEmpty()
        // return inside mapIndexed returns from bookOrder itself, so the first appointment that
        // fails to load ends the whole call with its Failure and no order is built.
        val appointments = checkout.items.mapIndexed { index, item ->
            val appt = when (val result = loadAppointmentById(requireNotNull(item.appointment).id)) {
                is Try.Success -> result.value as Appointment.Booked
                is Try.Failure -> return result
            }
            val order = orders.getOrNull(index)
            val services = order?.resolvedServices.orEmpty().map { BookingOrder.Service(it.id, it.name, it.description, it.cost, it.duration) }
            // The item's fee is the sum of these services' prices, so with no matching order it is
            // zero.
            BookingOrder.ApptItem.BookedItem(appt, order?.finalBarberInfo?.barber, services, order?.resolvedTipInfo, item.costs(checkout.currency, services))
        }
        // The shop comes from the booking, not the checkout, and the customer comes from the first
        // item that has one.
        return Try.Success(
            BookingOrder.Booked(
                checkout.id,
                requireNotNull(orderSelection.shop),
                checkout.items.firstNotNullOfOrNull { it.customer }?.toCustomer(),
                appointments,
                checkout.costs(),
                priceOnArrival = bookingInfo.paymentMethod is PaymentMethod.PayInPerson,
            )
        )
    }

    /**
     * A checked-out order with its appointments as they stand now; a failed call throws its error.
     * It is paid at the shop unless every appointment was prepaid.
     */
    suspend fun getSaleOrder(saleOrderId: String): BookingOrder.Booked {
        // A failed call throws its error here instead of returning a Try.
        val order = api.getSaleOrder(saleOrderId).orThrow()
        // Each item's appointment is fetched in turn. Its service prices are read in the order's
        // currency.
        val items = order.items.map { item ->
            val response = api.getAppointment(requireNotNull(item.appointment).id).orThrow()
            val services = response.services.map { BookingOrder.Service(it.id, it.name, it.desc, Money(order.currency, it.costWithoutTaxes), it.duration) }
            // No tip info is known for a fetched order, so null goes in.
            BookingOrder.ApptItem.BookedItem(response.toAppointment(), item.barber?.toBarber(), services, null, item.costs(order.currency, services))
        }
        // The shop is the first item's, so an order with no items makes first() throw
        // NoSuchElementException.
        return BookingOrder.Booked(
            order.id,
            items.first().appt.shop,
            order.items.firstNotNullOfOrNull { it.customer }?.toCustomer(),
            items,
            order.costs(),
            priceOnArrival = items.none { it.appt.isPrepaid },
        )
    }

    /**
     * Returns on success and throws the error on failure.
     */
    suspend fun removePromoCode(saleOrderId: String): Unit = api.removePromoCode(saleOrderId).orThrow()

    /**
     * The code is sent as a one-entry map under "promoCode".
     */
    suspend fun applyPromoCode(saleOrderId: String, promoCode: String): Try<Unit> =
        api.applyPromoCode(saleOrderId, mapOf("promoCode" to promoCode))

    /**
     * Gives the value on Success and throws the error on Failure.
     */
    private fun <T> Try<T>.orThrow(): T = when (this) {
        is Try.Success -> value
        is Try.Failure -> throw error
    }

    /**
     * Order costs come straight from the server's breakdown, except tip, summed over items, and
     * tax, summed over the tax lines. taxLines also keeps each tax by name, and if two lines share
     * a name, associate keeps the last one.
     */
    private fun CartCheckoutResponse.costs(): BookingOrder.Costs {
        fun money(amount: Long) = Money(currency, amount)
        return BookingOrder.Costs(
            discount = money(breakdown.discountAmount),
            promo = money(breakdown.promoAmount),
            tip = money(items.sumOf { it.tipAmount }),
            tax = money(breakdown.taxes.sumOf { it.amount }),
            fee = money(breakdown.totalFee),
            total = money(breakdown.totalChargeAmount),
            taxLines = breakdown.taxes.associate { it.name to money(it.amount) },
        )
    }

    /**
     * One item's part of the order: its services' price as fee, and what it got off and added.
     */
    private fun CartCheckoutResponse.Item.costs(currency: Currency, services: List<BookingOrder.Service>): BookingOrder.Costs {
        fun money(amount: Long) = Money(currency, amount)
        // fee is the sum of the given services' prices in cents.
        val fee = services.sumOf { it.price.cents }
        // For example, a fee of 5000 with 400 tax, a 500 tip, a 300 discount and a 200 promo gives
        // a total of 5400.
        return BookingOrder.Costs(
            discount = money(discountAmount),
            promo = money(promoAmount),
            tip = money(tipAmount),
            tax = money(taxAmount),
            fee = money(fee),
            total = money(fee + taxAmount + tipAmount - discountAmount - promoAmount),
        )
    }
}
