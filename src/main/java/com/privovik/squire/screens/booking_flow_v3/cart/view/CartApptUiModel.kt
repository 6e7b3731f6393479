/*
 * Holds the data for one cart appointment as it is passed to CartAppointmentView.bindAppointment.
 * Price texts arrive already formatted, and only the flag below is computed here.
 */
package com.privovik.squire.screens.booking_flow_v3.cart.view

import com.privovik.resources.Text
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo

data class CartApptUiModel(
    val barberInfo: SelectedBarberInfo?,
    val mainService: Service?,
    val mainServicePriceText: Text?,
    val addonServices: List<Service>,
    val subTotalPriceText: Text?,
    val timeInfo: BookingOrderSelection.SelectedTimeInfo?,
    val tipInformation: TipInfo?,
    val shouldDisplayTipsSelection: Boolean,
) {
    /**
     * Set once at construction using Text equality. If both texts are null, the flag is false and
     * the separate main price stays hidden.
     */
    val subTotalDiffersFromMain: Boolean = subTotalPriceText != mainServicePriceText
}
