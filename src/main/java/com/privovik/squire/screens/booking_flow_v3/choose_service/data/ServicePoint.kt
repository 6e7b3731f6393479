package com.privovik.squire.screens.booking_flow_v3.choose_service.data

import com.privovik.common.Point
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem

/**
 * A service of the list and where its view stood in the window when it was tapped.
 */
data class ServicePoint(val item: BookingChooseServiceAvailableServiceItem, val point: Point)
