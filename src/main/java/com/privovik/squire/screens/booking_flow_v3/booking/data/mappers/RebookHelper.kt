package com.privovik.squire.screens.booking_flow_v3.booking.data.mappers

import com.github.terrakok.cicerone.Screen
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs

object RebookHelper {
    /**
     * A rebooking keeps the appointments' barbers and services, so it starts at choosing the time.
     * Throws without a shop or appointments.
     */
    fun rebookScreen(orderSelection: BookingOrderSelection): Screen {
        val appts = requireNotNull(orderSelection.apptsInfo).apptsOrders.map {
            BookingChooseTimeFlowArgs.ApptInfo(requireNotNull(it.effectiveBarberInfo), it.services.orEmpty())
        }
        return Screens.BookingV3.ChooseTime(BookingChooseTimeFlowArgs(requireNotNull(orderSelection.shop), appts, false, false))
    }
}
