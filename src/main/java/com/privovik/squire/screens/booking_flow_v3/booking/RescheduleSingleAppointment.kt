/*
 * Moves one appointment to a new timeslot by converting the shop-local time to UTC, sending it
 * through the appointments API, and wrapping the updated appointment in a booking-flow message.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.appointments.api.UpdateSingleApptRequest

suspend fun BookingFlow.Deps.rescheduleSingleAppointment(
    singleApptId: String,
    newTimeslot: ShopDateTime,
): BookingFlow.Msg.SingleApptRescheduleResult {
    val req = UpdateSingleApptRequest(newTimeslot.toUtcDateTime())

    // The fields string names the related records to include in the returned appointment; any
    // exception from this call reaches the caller and no message is built.
    val updatedAppt = appointmentsRepository.api.updateSingleAppt(
        singleApptId,
        req,
        fields = "barber,appointment_service,customer,customer.photos,payment,discount,appointment_service.service,shop.photos,shop.address,shop.staticMap,discount,promos.customer_promo.promo,refunds",
    )

    return BookingFlow.Msg.SingleApptRescheduleResult(updatedAppt)
}
