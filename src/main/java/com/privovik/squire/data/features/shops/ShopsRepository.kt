package com.privovik.squire.data.features.shops

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.search.storage.location.LocationFilterCache
import com.privovik.squire.data.features.services.Service
import java.util.Currency
import javax.inject.Inject

class ShopsRepository @Inject constructor(private val api: ShopsApi) {

    /**
     * The brand's shops as the last load without a filter found them.
     */
    val brandShopsStorage = BrandShopsStorage()

    /**
     * The filter the customer last chose shops by, read when the location screen opens again.
     */
    val locationFilterCache = LocationFilterCache()

    /**
     * This is 0 until an unfiltered loadShops has succeeded, and it stays at the last such count
     * after later failures.
     */
    fun shopCount(): Int = brandShopsStorage.count()

    /**
     * Shops near the filter's location, or matching its search, nearest first; with an empty
     * filter, all the brand's shops.
     */
    suspend fun loadShops(locationFilter: LocationFilter): Try<List<Shop>> =
        when (val result = api.getShops(locationFilter.latLon?.lat, locationFilter.latLon?.lon, locationFilter.query ?: locationFilter.recentSearch?.title)) {
            is Try.Success -> {
                val shops = result.value.map { it.toShop() }
                // Only a load with a default LocationFilter() is cached. A nearby or searched list
                // therefore never replaces the full brand list that shopCount reads.
                if (locationFilter == LocationFilter()) brandShopsStorage.shops = shops
                Try.Success(shops)
            }
            is Try.Failure -> result
        }

    /**
     * The shop's services in its own order, priced in its currency.
     */
    suspend fun loadServices(shop: Shop): Try<List<Service>> = loadServices(shop.id, shop.currency)

    /**
     * sortedBy is stable, so services with equal order keep the server's order.
     */
    suspend fun loadServices(shopId: String, currency: Currency): Try<List<Service>> =
        when (val result = api.getServices(shopId)) {
            is Try.Success -> Try.Success(result.value.sortedBy { it.order }.map { it.toService(currency) })
            is Try.Failure -> result
        }

    /**
     * The shop's barbers in its own order.
     */
    suspend fun loadBarbers(shopId: String): Try<List<Barber>> =
        when (val result = api.getBarbers(shopId)) {
            is Try.Success -> Try.Success(result.value.sortedBy { it.order }.map { it.toBarber() })
            is Try.Failure -> result
        }

    class BrandShopsStorage {
        @Volatile
        var shops: List<Shop> = emptyList()

        fun count(): Int = shops.size
    }
}
