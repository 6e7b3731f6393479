package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Deps
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Msg.CustomerUpdateResult
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation

/**
 * Names, phone and email must be set on the contact state, or this throws.
 */
private suspend fun Deps.updateCustomerRequiredInformation(
    customerId: String,
    contactInfo: ContactInformation.State
) = customersRepository.updateCustomer(customerId, contactInfo).let(::CustomerUpdateResult)
