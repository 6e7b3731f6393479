/*
 * Declares the customer endpoints as Retrofit suspend calls: asking for a one-time sign-in code,
 * redeeming that code, and reading or changing the customer's record. Each call returns its result
 * wrapped in Try instead of a bare body. Paths are relative, so they resolve against the base URL
 * the Retrofit instance is built with.
 */
package com.privovik.squire.data.features.customers.api

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.sign_in.RequestCodeResponse
import com.privovik.squire.data.features.sign_in.SignInResponse
import com.privovik.squire.data.features.sign_in.SignInWithPhoneCodeRequest
import com.privovik.squire.data.features.sign_in.UsernameRequestCodeRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface CustomersApi {
    /**
     * Texts a one-time code to the customer whose phone is the username, and names that customer.
     */
    @POST("v1/auth/code")
    suspend fun requestCode(@Body request: UsernameRequestCodeRequest): Try<RequestCodeResponse>

    /**
     * Redeems a code the customer received, such as one texted by requestCode, and returns the
     * sign-in result.
     */
    @POST("v1/auth/phone")
    suspend fun signInWithPhoneCode(@Body request: SignInWithPhoneCodeRequest): Try<SignInResponse>

    @GET("v1/customers/me")
    suspend fun getCurrentCustomer(): Try<CustomerResponse>

    /**
     * Names the customer by id in the path, unlike the two me endpoints. The whole
     * required-information body replaces what is stored.
     */
    @PUT("v1/customers/{id}/required-information")
    suspend fun updateRequiredInformation(
        @Path("id") id: String,
        @Body request: UpdateCustomerRequiredInformationRequest,
    ): Try<CustomerResponse>
    /**
     * The PATCH leaves unchanged any part of UpdateCustomerRequest that is null, and the server
     * returns the updated customer.
     */
    @PATCH("v1/customers/me")
    suspend fun updateCurrentCustomer(@Body request: UpdateCustomerRequest): Try<CustomerResponse>
}
