package com.privovik.squire.data.features.launchdarkly

import com.privovik.squire.data.features.shops.Shop
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The shop being booked at, which feature flags are evaluated for; null outside the booking.
 */
class BookingLaunchDarklyContextInfoFlow {
    private val shop = MutableStateFlow<Shop?>(null)

    val flow: StateFlow<Shop?> get() = shop

    fun update(shop: Shop?) {
        // A StateFlow drops a value equal to the current one, so collectors see only changes.
        this.shop.value = shop
    }
}
