package com.privovik.squire.data.features.cart

import android.os.Parcelable
import com.privovik.common.Money
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.data.PriceInformation
import java.time.Duration
import kotlinx.parcelize.Parcelize

/**
 * The cart the server priced for the booking: one order per appointment, in the booking's order,
 * the prices, the gift card and promo applied with the note that explains the promo, and when the
 * first appointment starts.
 */
@Parcelize
data class CartInfo(
    val id: String,
    val orders: List<OrderInfo>,
    val priceInformation: PriceInformation,
    val giftCard: String?,
    val adjustmentNote: String?,
    val promoCode: DeepLinkPromo?,
    val bookingInfo: ShopDateTime?,
    val shop: Shop,
) : Parcelable {

    /**
     * One appointment of the cart: the barber the server gave it, the tips it offers (customTip is
     * the custom amount chosen, else the one the shop suggests) and the gratuity chosen, its services, and the barber's tip over
     * all of the barber's appointments.
     */
    @Parcelize
    data class OrderInfo(
        val barber: Barber?,
        val tipPercentages: List<Tip.Predefined>?,
        val customTip: Tip?,
        val gratuity: Money?,
        val services: List<OrderService>,
        val tip: Money?,
        val isFirstAppointmentForBarber: Boolean,
    ) : Parcelable {

        /**
         * The gratuity as a tip: the offered percentage of that amount, or a custom amount.
         */
        val selectedTip: Tip?
            get() = gratuity?.let { amount -> tipPercentages?.firstOrNull { it.amount == amount } ?: Tip.Custom(amount) }

        @Parcelize
        data class OrderService(
            val name: String,
            val id: String,
            val code: String?,
            val label: String?,
            val gender: String?,
            val cost: Money,
            val duration: Duration,
            val range: Service.RangeOfServices.CostRange,
        ) : Parcelable
    }
}
