package com.privovik.squire.data.features.times

import com.privovik.common.trymonad.Try
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.time.LocalDate

/**
 * Every call answers a Try through the call adapter set in createRetrofit. A List query parameter
 * is sent as one serviceIds parameter per id.
 */
interface TimesApi {
    /**
     * One entry per day from from to to, both included, for a booking of the given services.
     */
    @GET("v1/shops/{shopId}/availability")
    suspend fun getShopAvailability(
        @Path("shopId") shopId: String,
        @Query("from") from: LocalDate,
        @Query("to") to: LocalDate,
        @Query("serviceIds") serviceIds: List<String>,
    ): Try<List<ShopAvailabilityDayResponse>>

    /**
     * One barber's days, shaped as the shop's: no times on the barber's days off.
     */
    @GET("v1/shops/{shopId}/barbers/{barberId}/availability")
    suspend fun getBarberAvailability(
        @Path("shopId") shopId: String,
        @Path("barberId") barberId: String,
        @Query("from") from: LocalDate,
        @Query("to") to: LocalDate,
        @Query("serviceIds") serviceIds: List<String>,
    ): Try<List<ShopAvailabilityDayResponse>>

    /**
     * This is a POST because the group request travels in the body. The date range still goes in
     * the query, as in the calls above.
     */
    @POST("v1/shops/{shopId}/group-availability")
    suspend fun getGroupApptAvailability(
        @Path("shopId") shopId: String,
        @Query("from") from: LocalDate,
        @Query("to") to: LocalDate,
        @Body request: GroupApptAvailabilityDayRequest,
    ): Try<List<GroupApptAvailabilityDayResponse>>
}
