package com.privovik.squire.data.features.cart

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.cart.api.CartApi
import com.privovik.squire.data.features.cart.api.CartRequestFromDeepLink
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import javax.inject.Inject

/**
 * The booking's cart on the server, priced there for the shop, the services, the times and the
 * tips chosen.
 */
class CartRepository @Inject constructor(
    private val api: CartApi,
    private val currentCustomerRepository: CurrentCustomerV3Repository,
) {
    /**
     * The cart a link opens the booking with.
     */
    suspend fun createCart(args: BookingFlowArgs.DeepLinkWithIds): Try<CartInfo> = when (args) {
        is BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink -> api.createCartFromDeepLink(
            args.shopId,
            CartRequestFromDeepLink(
                args.promoCode,
                listOf(CartRequestFromDeepLink.AppointmentRequest(currentCustomerRepository.currentCustomer()?.id, args.barberId)),
            ),
        )
        is BookingFlowArgs.DeepLinkWithIds.Rebook -> api.createRebookCart(args.appointmentId)
    }.toCartInfo(false)

    /**
     * Sends the booking as it is now: a new cart for the shop the first time, the same cart after
     * that. Throws when no shop is chosen yet.
     */
    suspend fun updateCart(bookingInfo: BookingInfo): Try<CartInfo> {
        val shopId = requireNotNull(bookingInfo.orderSelection.shop).id
        val request = bookingInfo.toCartRequest(currentCustomerRepository.currentCustomer()?.id, false)
        return when (val cartId = bookingInfo.orderSelection.cartId) {
            null -> api.createCart(shopId, request)
            else -> api.updateCart(shopId, cartId, request)
        }.toCartInfo(false)
    }
}
