package com.privovik.squire.data.features.appointments.api

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.cart.api.CartCheckoutRequest
import com.privovik.squire.data.features.appointments.waiting_lists.api.WaitingListAppointmentResponse
import com.privovik.squire.data.features.cart.api.CartCheckoutResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AppointmentsApi {
    /**
     * The signed-in customer's bookings.
     */
    @GET("v1/customers/me/booking-summary")
    suspend fun getBookingSummary(): Try<CustomerBookingSummaryResponse>

    /**
     * The bookings of the customer who made the reservation with this code.
     */
    @GET("v1/reservations/{confirmationCode}/booking-summary")
    suspend fun getBookingSummary(@Path("confirmationCode") confirmationCode: String): Try<CustomerBookingSummaryResponse>

    /**
     * One appointment, by its own id.
     */
    @GET("v1/appointments/{id}")
    suspend fun getAppointment(@Path("id") id: String): Try<AppointmentResponse>

    /**
     * Answers with the appointment that was created.
     */
    @POST("v1/appointments")
    suspend fun createAppointment(@Body request: CreateAppointmentRequest): Try<AppointmentResponse>

    /**
     * fields names the parts of the appointment the answer should expand.
     */
    @PUT("v1/appointments/{id}")
    suspend fun updateSingleAppt(
        @Path("id") id: String,
        @Body request: UpdateSingleApptRequest,
        @Query("fields") fields: String,
    ): Try<Unit>

    /**
     * Unit answers carry nothing to read; only success or failure matters.
     */
    @POST("v1/appointments/{id}/cancel")
    suspend fun cancelAppointment(@Path("id") id: String): Try<Unit>

    @POST("v1/appointments/{id}/rating")
    suspend fun rateAppointment(@Path("id") id: String, @Body request: RateApptRequest): Try<Unit>

    /**
     * Books what the cart holds; each item of the answer names the appointment it booked.
     */
    @POST("v1/carts/{cartId}/checkout")
    suspend fun checkout(@Path("cartId") cartId: String, @Body request: CartCheckoutRequest): Try<CartCheckoutResponse>

    /**
     * Puts what the cart holds on its shop's waiting list for day instead of booking it; the answer is the entry
     * with its place in line.
     */
    @POST("v1/carts/{cartId}/waiting-list")
    suspend fun joinWaitingList(
        @Path("cartId") cartId: String,
        @Query("day") day: String,
        @Body request: CartCheckoutRequest,
    ): Try<WaitingListAppointmentResponse>

    /**
     * A checked-out order; the id may also be one of its appointments' ids.
     */
    @GET("v1/sale-orders/{id}")
    suspend fun getSaleOrder(@Path("id") id: String): Try<CartCheckoutResponse>

    /**
     * Drops the promo code from the sale order.
     */
    @DELETE("v1/sale-orders/{id}/promo")
    suspend fun removePromoCode(@Path("id") id: String): Try<Unit>

    /**
     * Sets a promo code on the sale order; the body is a plain string map.
     */
    @PUT("v1/sale-orders/{id}/promo")
    suspend fun applyPromoCode(@Path("id") id: String, @Body request: Map<String, String>): Try<Unit>
}
