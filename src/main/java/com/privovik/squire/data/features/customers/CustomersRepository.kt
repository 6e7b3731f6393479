package com.privovik.squire.data.features.customers

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.customers.api.CustomersApi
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

    suspend fun updateName(firstName: String, lastName: String): Try<Customer> =
        when (val result = api.updateCurrentCustomer(UpdateCustomerRequest(firstName = firstName, lastName = lastName))) {
            is Try.Success -> Try.Success(result.value.toCustomer())
            is Try.Failure -> result
        }
}
