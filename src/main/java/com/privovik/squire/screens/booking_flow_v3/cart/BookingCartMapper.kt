package com.privovik.squire.screens.booking_flow_v3.cart

import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection

object BookingCartMapper {
    /**
     * The server can price the order once it has a shop and every appointment has a barber and
     * services.
     */
    fun shouldSendCartUpdate(orderSelection: BookingOrderSelection): Boolean {
        val appts = orderSelection.apptsInfo?.apptsOrders
        return orderSelection.shop != null &&
            !appts.isNullOrEmpty() &&
            appts.all { it.effectiveBarberInfo != null && !it.services.isNullOrEmpty() }
    }
}
