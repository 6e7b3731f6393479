package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint

/**
 * Hears a tap on a service of the list.
 */
fun interface ServicePointHandler {
    /**
     * Gets the tapped item with where its card stood in the window.
     */
    operator fun invoke(servicePoint: ServicePoint)
}
