/*
 * Server calls on the signed-in customer's profile: loading it, saving its required contact
 * details and renaming it. Each call turns the API's success value into a Customer and passes a
 * failure through unchanged.
 */
package com.privovik.squire.data.features.customers

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.customers.api.CustomersApi
import com.privovik.squire.data.features.customers.api.UpdateCustomerRequiredInformationRequest
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation
import com.privovik.squire.data.features.customers.api.UpdateCustomerRequest
import javax.inject.Inject

class CustomersRepository @Inject constructor(private val api: CustomersApi) {

    /**
     * The signed-in customer as the server has it now.
     */
    suspend fun loadCustomer(): Try<Customer> =
        when (val result = api.getCurrentCustomer()) {
            is Try.Success -> Try.Success(result.value.toCustomer())
            is Try.Failure -> result
        }

    /**
     * Saves the contact details the customer completed before booking; every one of them must be
     * set, or this throws.
     */
    suspend fun updateCustomer(customerId: String, contactInfo: ContactInformation.State): Try<Customer> {
        // The checks run before any request is sent and stop at the first null, in the order first
        // name, last name, email, phone.
        val request = UpdateCustomerRequiredInformationRequest(
            requireNotNull(contactInfo.firstName),
            requireNotNull(contactInfo.lastName),
            requireNotNull(contactInfo.email),
            requireNotNull(contactInfo.phone),
        )
        return when (val result = api.updateRequiredInformation(customerId, request)) {
            is Try.Success -> Try.Success(result.value.toCustomer())
            is Try.Failure -> result
        }
    }
    /**
     * Sends only the two names through the current-customer call, with no customer id, and returns
     * the customer the server sends back.
     */
    suspend fun updateName(firstName: String, lastName: String): Try<Customer> =
        when (val result = api.updateCurrentCustomer(UpdateCustomerRequest(firstName = firstName, lastName = lastName))) {
            is Try.Success -> Try.Success(result.value.toCustomer())
            is Try.Failure -> result
        }
}
