package com.privovik.squire.data.features.shops

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.cart.api.CartCheckoutResponse
import com.privovik.squire.data.features.services.api.ShopServiceResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each call returns a Try, and ShopsRepository handles Try.Failure by passing it on unchanged.
 */
interface ShopsApi {
    /**
     * The brand's shops, nearest first when a location is given; query keeps the shops whose name
     * or address holds it. A null parameter is left out.
     */
    @GET("v1/shops")
    suspend fun getShops(
        @Query("lat") lat: Double?,
        @Query("lon") lon: Double?,
        @Query("query") query: String?,
    ): Try<List<ShopResponse>>

    /**
     * The services arrive in the server's order; ShopsRepository sorts them by their order field.
     */
    @GET("v1/shops/{shopId}/services")
    suspend fun getServices(@Path("shopId") shopId: String): Try<List<ShopServiceResponse>>

    /**
     * The shop's barbers, with the same keys as a checked-out item's barber.
     */
    @GET("v1/shops/{shopId}/barbers")
    suspend fun getBarbers(@Path("shopId") shopId: String): Try<List<CartCheckoutResponse.Item.BarberResponse>>
}
