/*
 * Routes single-argument callbacks from the cart bottom sheet into its fragment, picking the
 * branch by caseIndex. Boolean flags toggle enableHelper2 interaction and submit states, and state
 * values are rendered.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

class BookingCartBottomSheetCallback2(
    @JvmField val fragment: BookingCartBottomSheetFragment,
    @JvmField val caseIndex: Int,
) : (Any?) -> Unit {

    override fun invoke(param1: Any?) {
        when (caseIndex) {
            0 -> {
                val value = param1 as Boolean
                // The flag is inverted, so true turns interaction off. The !! throws if
                // enableHelper2 has not been set yet.
                fragment.enableHelper2!!.interactionEnabled = !value
            }
            1 -> {
                val state = param1 as BookingCart.State
                fragment.render(state)
            }
            else -> {
                val value = param1 as Boolean
                fragment.enableHelper2!!.submitEnabled = value
            }
        }
    }
}
