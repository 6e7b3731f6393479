package com.privovik.squire.data.features.cart.api

import com.privovik.common.trymonad.Try
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface CartApi {
    @POST("v1/shops/{shopId}/carts")
    suspend fun createCart(@Path("shopId") shopId: String, @Body request: CartRequest): Try<CartResponse>

    @PUT("v1/shops/{shopId}/carts/{cartId}")
    suspend fun updateCart(
        @Path("shopId") shopId: String,
        @Path("cartId") cartId: String,
        @Body request: CartRequest,
    ): Try<CartResponse>

    /**
     * A cart with the link's barber and promo; the customer picks the services and time later.
     */
    @POST("v1/shops/{shopId}/deep-link-carts")
    suspend fun createCartFromDeepLink(
        @Path("shopId") shopId: String,
        @Body request: CartRequestFromDeepLink,
    ): Try<CartResponse>

    /**
     * A cart with the appointment's barber and services, to book them again.
     */
    @POST("v1/appointments/{appointmentId}/rebook-cart")
    suspend fun createRebookCart(@Path("appointmentId") appointmentId: String): Try<CartResponse>
}
