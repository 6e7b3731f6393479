/*
 * Creates or updates the cart for the booking's order selection, passing the repository call as
 * the block to Effects.performCartInfoUpdate. The request carries the current customer's id, if
 * any, and a waiting-list flag.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.data.features.cart.toCartRequest
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Deps
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo

private suspend fun Deps.updateCartInfo(bookingInfo: BookingInfo) = BookingFlow.Effects.performCartInfoUpdate(
    bookingInfo.orderSelection,
) {
    // With no shop the let yields null, and the trailing !! throws NullPointerException.
    bookingInfo.orderSelection.shop?.let { shop ->
        val customer = currentCustomerRepository.currentCustomer()

        bookingInfo
            .toCartRequest(customer?.id, false)
            .let { request ->
                val shouldAddWaitingListItem =
                    bookingInfo.orderSelection.lastApptOrderSelection?.isWaitingList == true
                // No cartId means there is no cart yet, so one is created; otherwise the cart with
                // that id is updated.
                when (
                    val id = bookingInfo.orderSelection.cartId
                ) {
                    null -> cartRepository.createCart(
                        shop.shopId,
                        request,
                        shouldAddWaitingListItem
                    )
                    else -> cartRepository.updateCart(
                        shop.shopId,
                        id,
                        request,
                        shouldAddWaitingListItem
                    )
                }
            }
    }!!
}
