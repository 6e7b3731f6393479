package com.privovik.squire.data.features.appointments

import com.privovik.common.Money
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.appointments.api.AppointmentsApi
import com.privovik.squire.data.features.cart.toCheckoutRequest
import com.privovik.squire.data.features.appointments.api.CreateAppointmentRequest
import com.privovik.squire.data.features.appointments.api.UpdateSingleApptRequest
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import javax.inject.Inject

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

    suspend fun loadAppointmentById(appointmentId: String): Try<Appointment> =
        when (val result = api.getAppointment(appointmentId)) {
            is Try.Success -> Try.Success(result.value.toAppointment())
            is Try.Failure -> result
        }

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

    suspend fun cancelAppointment(appointmentId: String): Try<Unit> = api.cancelAppointment(appointmentId)

    /**
     * Checks out the booking's cart and loads the appointments it booked, which pair with the
     * booking's appointments in order. Throws when the booking has no cart or shop.
     */
    suspend fun bookOrder(bookingInfo: BookingInfo): Try<BookingOrder> {
        val orderSelection = bookingInfo.orderSelection
        val cartId = requireNotNull(orderSelection.cartId)
        val checkout = when (val result = api.checkout(cartId, bookingInfo.toCheckoutRequest(cartId))) {
            is Try.Success -> result.value
            is Try.Failure -> return result
        }
        val orders = orderSelection.apptsInfo?.apptsOrders.orEmpty()
        val appointments = checkout.items.mapIndexed { index, item ->
            val appt = when (val result = loadAppointmentById(requireNotNull(item.appointment).id)) {
                is Try.Success -> result.value as Appointment.Booked
                is Try.Failure -> return result
            }
            val order = orders.getOrNull(index)
            BookingOrder.ApptItem.BookedItem(
                appt,
                order?.finalBarberInfo?.barber,
                order?.resolvedServices.orEmpty().map { BookingOrder.Service(it.id, it.name, it.description, it.cost, it.duration) },
                order?.resolvedTipInfo,
            )
        }
        val breakdown = checkout.breakdown
        fun money(amount: Long) = Money(checkout.currency, amount)
        return Try.Success(
            BookingOrder.Booked(
                checkout.id,
                requireNotNull(orderSelection.shop),
                checkout.items.firstNotNullOfOrNull { it.customer }?.toCustomer(),
                appointments,
                BookingOrder.Costs(
                    discount = money(breakdown.discountAmount),
                    promo = money(breakdown.promoAmount),
                    tip = money(checkout.items.sumOf { it.tipAmount }),
                    tax = money(breakdown.taxes.sumOf { it.amount }),
                    fee = money(breakdown.totalFee),
                    total = money(breakdown.totalChargeAmount),
                ),
                priceOnArrival = bookingInfo.paymentMethod is PaymentMethod.PayInPerson,
            )
        )
    }
}
