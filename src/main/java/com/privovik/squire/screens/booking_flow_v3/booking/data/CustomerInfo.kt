/*
 * Describes who the booking is for, as one of three Parcelable cases: a stored customer, a stored
 * customer with edited contact details, or a new contact.
 */
package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation
import kotlinx.parcelize.Parcelize

sealed class CustomerInfo : Parcelable {
    @Parcelize
    data class ExistingCustomer(val customer: Customer) : CustomerInfo()

    /**
     * Keeps the stored customer next to the edited form state.
     */
    @Parcelize
    data class ExistingCustomerWithNewInfo(
        val customer: Customer,
        val newState: ContactInformation.State,
    ) : CustomerInfo()

    @Parcelize
    data class NewCustomer(val contactInformation: ContactInformation.State) : CustomerInfo()
}
