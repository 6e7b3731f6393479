package com.privovik.squire.screens.booking_flow_v3.cart

import com.privovik.resources.Text
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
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

    /**
     * A service's name; an add-on's is indented under the main service's.
     */
    fun serviceText(service: Service?, isAddon: Boolean): Text? =
        service?.displayName()?.let { Text.PlainText(if (isAddon) "+ $it" else it) }

    /**
     * A tip's percentage, such as "20%"; null for a custom amount that matches none.
     */
    fun tipPercentText(tip: Tip?): Text? = when (tip) {
        is Tip.Predefined -> tip.percentage
        is Tip.Custom -> tip.percentage
        null -> null
    }?.let { Text.PlainText("$it%") }

    /**
     * What the cart comes to before tips and taxes: the subtotal the server priced, or the chosen
     * services added up until it has.
     */
    fun extraCharge(bookingInfo: BookingInfo): Text? =
        bookingInfo.priceInformation?.subtotal?.let { Text.PlainText(it.format()) }
            ?: com.privovik.squire.utils.totalPriceText(bookingInfo.orderSelection.apptsInfo?.apptsOrders.orEmpty().flatMap { it.resolvedServices.orEmpty() })

    /**
     * What the customer pays, once the server has priced the cart.
     */
    fun totalPriceText(bookingInfo: BookingInfo): Text? =
        bookingInfo.priceInformation?.total?.let { Text.PlainText(it.format()) }
}
