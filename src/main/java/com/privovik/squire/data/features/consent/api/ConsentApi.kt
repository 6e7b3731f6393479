/*
 * Retrofit calls for a shop's consent settings: one reads which consents to ask for, the other
 * saves a customer's answers. Both suspend and return a Try.
 */
package com.privovik.squire.data.features.consent.api

import com.privovik.common.trymonad.Try
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ConsentApi {
    /**
     * Retrofit leaves a null customerId out of the query string, so the request then names no
     * customer.
     */
    @GET("v1/shops/{shopId}/consent-config")
    suspend fun getConsentConfig(
        @Path("shopId") shopId: String,
        @Query("customerId") customerId: String?,
    ): Try<ConsentConfigResponse>

    @PUT("v1/shops/{shopId}/customers/{customerId}/consent")
    suspend fun updateConsent(
        @Path("shopId") shopId: String,
        @Path("customerId") customerId: String,
        @Body request: ConsentUpdateRequest,
    ): Try<Unit>
}
