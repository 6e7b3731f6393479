package com.privovik.squire.data.features.appointments

import com.privovik.squire.data.features.appointments.api.AppointmentResponse
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.shops.toShop

/**
 * The appointment's time is given in the shop's zone; the barber's first photo is its photo,
 * and the service names make its detail.
 */
fun AppointmentResponse.toAppointment(): Appointment.Booked {
    val shop = shop.toShop()
    // Service names join with ", ", so "Cut" and "Beard" give "Cut, Beard", and no services give
    // null, not an empty string. Only the barber's first photo is kept.
    return Appointment.Booked(
        id = id,
        shop = shop,
        barber = barber?.let { Appointment.Barber(it.id, Name(it.firstName, it.lastName), it.photos?.firstOrNull()?.toPhoto()) },
        customer = customer,
        dateTime = dateTime.toShopDateTime(shop.zoneId),
        status = status,
        confirmationCode = confirmationCode,
        paymentStatus = paymentStatus,
        payment = payment?.let { Appointment.Payment(it.paymentTypes, it.last4, it.successful) },
        platform = platform,
        detail = services.joinToString { it.name }.ifEmpty { null },
        saleOrderId = saleOrderId,
    )
}
