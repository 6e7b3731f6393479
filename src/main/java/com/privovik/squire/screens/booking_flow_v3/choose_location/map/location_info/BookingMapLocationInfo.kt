package com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info

import com.privovik.squire.data.features.shops.Shop
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The sheet under the expanded map about the focused shop, from which the customer chooses it.
 */
object BookingMapLocationInfo {
    /**
     * The last input is replayed, so a sheet that starts collecting late still shows the current
     * shop.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(replay = 1)

    /**
     * There is no replay or buffer, so a choice emitted while nothing collects is lost.
     */
    class Outputs : MutableSharedFlow<Output> by MutableSharedFlow()

    sealed class Input {
        data class ChangeShop(val shop: Shop?) : Input()
    }

    sealed class Output {
        data class OnLocationSelected(val shop: Shop) : Output()
    }
}
