/*
 * Converts between the booking flow's state and the cart API. A BookingInfo becomes a CartRequest
 * for building the cart or a CartCheckoutRequest for checking it out, and a Try of CartResponse
 * becomes a CartInfo holding per-appointment orders and a PriceInformation breakdown. Both request
 * builders take their single payment from toPaymentRequest, charging the price total in cents
 * floored at zero. Choosing PayInPerson drops the promo code and gift card from the cart request
 * and sets the reservation flags from the order selection's reservation mode. A failed Try passes
 * through toCartInfo with its error unchanged.
 */
package com.privovik.squire.data.features.cart

import com.privovik.common.Money
import com.privovik.common.formatPhoneNumber
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.booking.ReservationMode
import com.privovik.squire.data.features.cart.api.CartCheckoutRequest
import com.privovik.squire.data.features.cart.api.CartRequest
import com.privovik.squire.data.features.cart.api.CartRequest.PaymentRequest
import com.privovik.squire.data.features.cart.api.CartResponse
import com.privovik.squire.data.features.cart.api.toDeepLinkPromo
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.toShop
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection.SelectedTimeInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod.GooglePay
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod.PayInPerson
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod.PayInPerson.CardOnFile
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod.PaymentCard
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod.StripeCard
import com.privovik.squire.screens.booking_flow_v3.booking.data.PriceInformation
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import logging.Logger
import java.time.Duration

/**
 * Requires orderSelection.apptsInfo to be set, since the !! below throws a NullPointerException
 * otherwise; confirmBooking controls only whether a payment is attached.
 */
fun BookingInfo.toCartRequest(customerId: String?, confirmBooking: Boolean): CartRequest {
    // Only orders with both a tipInfo and a selected tip produce a TipRequest, so this list can be
    // shorter than the appointments list; both tip kinds send their amount in cents.
    val tips = orderSelection.apptsInfo!!.apptsOrders.mapNotNull { order ->
        val tipInfo = order.tipInfo ?: return@mapNotNull null
        val tip = tipInfo.selectedTip ?: return@mapNotNull null
        // The barber id is null when the order has no effective barber info, and the tip is still
        // sent with that null id.
        val barberId = order.effectiveBarberInfo?.id()
        when (tip) {
            is Tip.Custom -> CartRequest.TipRequest(
                barberId = barberId,
                amount = tip.amount.cents
            )
            is Tip.Predefined -> CartRequest.TipRequest(
                barberId = barberId,
                amount = tip.amount.cents
            )
        }
    }

    // Each order maps to exactly one appointment, in the same order; apptsInfo needs no !! here
    // because the check above already proved it non-null.
    val appointments = orderSelection.apptsInfo.apptsOrders.map { order ->
        val barberInfo = order.effectiveBarberInfo
        // A date is sent only for a TimeSlot selection, and tipPercentage only for a predefined
        // tip, so custom tips reach the server solely through the tips list.
        CartRequest.AppointmentRequest(
            customerId = customerId,
            barberId = barberInfo?.id(),
            bookedWithAnyBarber = barberInfo is SelectedBarberInfo.AnyBarber,
            dateTime = (order.timeInfo as? SelectedTimeInfo.TimeSlot)?.time?.toUtcDateTime(),
            services = order.services?.map { service ->
                CartRequest.ServiceIdRequest(serviceId = service.id)
            },
            tipPercentage = (order.tipInfo?.selectedTip as? Tip.Predefined)?.percentage
        )
    }

    // Negative or missing totals become zero: a total of -500 cents gives 0, and a null
    // priceInformation also gives 0.
    val amount = maxOf(0, priceInformation?.total?.cents ?: 0).toLong()

    // Without confirmBooking no payment is sent; even with it, the payment is null when no method
    // is chosen or toPaymentRequest yields nothing.
    val payment = paymentMethod?.takeIf { confirmBooking }?.toPaymentRequest(amount)

    // Promo code and gift card are kept for every case except PayInPerson, including when no
    // payment method is chosen. At most one of isReservation and isBookNoPay is true, since the
    // reservation mode cannot equal both values. REBOOK is set only when specialModeInfo.rebook is
    // true.
    return CartRequest(
        tips = tips,
        appointments = appointments,
        promoCode = if (paymentMethod !is PayInPerson) orderSelection.promoCode else null,
        giftCard = if (paymentMethod !is PayInPerson) orderSelection.giftCard else null,
        payments = payment?.let { listOf(it) },
        platform = "Branded Android",
        isReservation = paymentMethod is PayInPerson && orderSelection.getReservationMode() == ReservationMode.ReservationWithPaymentInfo,
        isBookNoPay = paymentMethod is PayInPerson && orderSelection.getReservationMode() == ReservationMode.ReservationWithoutPaymentInfo,
        action = if (specialModeInfo?.rebook == true) CartRequest.Action.REBOOK else null
    )
}

/**
 * Unlike toCartRequest, the payment here is not gated by a confirm flag. A missing name, email or
 * phone throws a NullPointerException, and a customer state other than existing, new or null
 * throws an IllegalArgumentException.
 */
fun BookingInfo.toCheckoutRequest(cartId: String) = CartCheckoutRequest(
    cartId = cartId,
    customer = when (val information = this.customerInfo) {
        is CustomerInfo.ExistingCustomer -> information.customer.let {
            // An existing customer's phone is passed through formatPhoneNumber before sending.
            CartCheckoutRequest.Customer(
                first = it.name.firstName ?: throw NullPointerException("firstName must not be null"),
                last = it.name.lastName ?: throw NullPointerException("lastName must not be null"),
                email = it.email ?: throw NullPointerException("email must not be null"),
                phone = formatPhoneNumber(it.phoneNumber ?: throw NullPointerException("phone must not be null"))
            )
        }
        is CustomerInfo.NewCustomer -> {
            // A new customer's contact phone is sent exactly as entered, without formatting.
            information.contactInformation.let {
                CartCheckoutRequest.Customer(
                    first = it.firstName ?: throw NullPointerException("firstName must not be null"),
                    last = it.lastName ?: throw NullPointerException("lastName must not be null"),
                    email = it.email ?: throw NullPointerException("email must not be null"),
                    phone = it.phone ?: throw NullPointerException("phone must not be null")
                )
            }
        }
        // With no customer info at all, the checkout is sent with a null customer instead of
        // failing.
        null -> null
        else -> { throw IllegalArgumentException("Incorrect customer state to do a cart checkout") }
    },
    isReservation = paymentMethod is PayInPerson && orderSelection.getReservationMode() == ReservationMode.ReservationWithPaymentInfo,
    isBookNoPay = paymentMethod is PayInPerson && orderSelection.getReservationMode() == ReservationMode.ReservationWithoutPaymentInfo,
    // The chosen method pays the total, as the confirmed cart request's payment does.
    payments = paymentMethod?.toPaymentRequest(maxOf(0, priceInformation?.total?.cents ?: 0).toLong())?.let { listOf(it) },
)

/*
    Converts to cart info
 */
fun Try<CartResponse>.toCartInfo(shouldAcceptChange: Boolean): Try<CartInfo> {
    // Only a Success is mapped. The require checks and null checks inside the mapping throw
    // directly rather than producing a Try.Failure.
    return when (this) {
        is Try.Success -> {
            val response = value
            // The shop's zone is used below to localise the promo and the booking date, and its
            // currency is used for most price fields.
            val responseShop = response.shop.toShop()

            // Only the first PROMO adjustment is used, both for the adjustments amount and for the
            // note passed to CartInfo.
            val adjustment = response.adjustments.firstOrNull { it.type == CartResponse.Adjustment.Type.PROMO }
            val promoDetails = response.promo?.toDeepLinkPromo(responseShop.zoneId)

            // The first GIFT_CARD payment supplies both the gift card amount and the gift card
            // code.
            val giftCardPayment = response.payments.firstOrNull { it.type == CartResponse.Payment.Type.GIFT_CARD }

            // All membership discounts are summed, for example 300 and 200 give 500; a sum of zero
            // becomes null, so no membership discount is shown.
            val adjustmentAmount = response.adjustments
                .filter { it.type == CartResponse.Adjustment.Type.MEMBERSHIP_DISCOUNT }
                .sumOf { it.amount }
                .takeIf { it != 0L }

            // When the change is not accepted, extra is zero and the total fee is left out of
            // every figure below.
            val extra = if (shouldAcceptChange) response.breakdown.totalFee else 0L

            // Accepting the change swaps the booking fee for the total fee: with a charge of 5000,
            // a totalFee of 300 and a booking fee of 200, the total is 5100, otherwise it stays
            // 5000. The base below is adjusted by the same difference.
            val total = response.breakdown.totalChargeAmount + if (shouldAcceptChange) (extra - response.breakdown.customerBookingFee) else 0L

            val base = response.breakdown.breakdownPrice + if (shouldAcceptChange) (extra - response.breakdown.customerBookingFee) else 0L

            Try.Success(
                CartInfo(
                    response.id,
                    response.items.mapIndexed { itemIndex, item ->
                        val barberTip = response.barberTips.firstOrNull { it.barberId == item.barber?.id }?.amount?.let { Money(response.currency, it) }
                        // Only the earliest item for a given barber id is marked first. Items
                        // without a barber compare equal to each other, so only the first of them
                        // is marked. Every item of a barber receives the same barberTip.
                        val isFirstAppointmentForBarber = response.items.indexOfFirst { itToCompare ->
                            itToCompare.barber?.id == item.barber?.id
                        } == itemIndex

                        // Fields the cart response does not carry, such as specialties and
                        // ratings, get fixed defaults. Tips count as enabled whenever the item
                        // lists available tips.
                        CartInfo.OrderInfo(
                            barber = item.barber?.let { barberItem ->
                                Barber(
                                    id = barberItem.id,
                                    order = barberItem.order,
                                    name = Name(barberItem.firstName, barberItem.lastName),
                                    photo = barberItem.photos.firstOrNull()?.toPhoto(),
                                    specialties = listOf(),
                                    yelpRating = null,
                                    yelpNumOfReviews = null,
                                    isAnyBarber = false,
                                    isFavorite = barberItem.isFavorite ?: false,
                                    cancellationMinutes = (barberItem.advanceCancelMinutes ?: run {
                                        // A missing cancellation window is logged and treated as
                                        // zero minutes rather than failing the conversion.
                                        Logger.e("advanceCancelMinutes is null for barber ${barberItem.id}")
                                        0L
                                    }),
                                    total = barberItem.total,
                                    isBookableOnline = barberItem.bookableOnline == true,
                                    isVisibleToCustomers = barberItem.visibleToCustomers == true,
                                    isAcceptingWalkIns = barberItem.acceptsWalkIns == true,
                                    isPreferred = barberItem.isPreferred ?: false, tipsEnabled = item.availableTips != null, lateTippingEnabled = responseShop.lateTipping, acceptsReservations = barberItem.bookNoPay == true,
                                )
                            },
                            tipPercentages = item.availableTips?.map { percentage ->
                                Tip.Predefined(
                                    (percentage.percentage ?: throw NullPointerException("percentage must not be null")).toInt(),
                                    Money(response.currency, percentage.amount)
                                )
                            },
                            customTip = item.defaultTip?.let {
                                // A default tip with a percentage becomes a predefined tip;
                                // without one, it becomes a custom tip holding only the amount.
                                it.percentage?.let { percentage ->
                                    Tip.Predefined(percentage.toInt(), Money(response.currency, it.amount))
                                } ?: run {
                                    Tip.Custom(Money(response.currency, it.amount), null)
                                }
                            },
                            gratuity = item.tipAmount?.takeIf { it != 0L }?.let {Money(response.currency, it)},
                            services = item.subItems
                                .filter { it.type == "service" }
                                .map { serviceItem ->
                                    require(serviceItem.type == "service")
                                    // The filter above already guarantees the type check passes,
                                    // but a service without an id throws an
                                    // IllegalArgumentException and aborts the whole conversion.
                                    require(serviceItem.id != null)

                                    CartInfo.OrderInfo.OrderService(
                                        name = serviceItem.name,
                                        id = serviceItem.id,
                                        code = serviceItem.referenceId,
                                        label = serviceItem.description,
                                        gender = null,
                                        cost = Money(response.currency, serviceItem.cost),
                                        duration = Duration.ofMinutes(serviceItem.duration.toLong()),
                                        range = Service.RangeOfServices.CostRange(
                                            Money(response.currency, serviceItem.rangeDisplayPrice.min),
                                            Money(response.currency, serviceItem.rangeDisplayPrice.max)
                                        )
                                    )
                                },
                            tip = barberTip,
                            isFirstAppointmentForBarber = isFirstAppointmentForBarber
                        )
                    },
                    PriceInformation(
                        discount = response.breakdown.promoAmount.takeIf { it != 0L }?.let { Money(responseShop.currency, it) },
                        adjustments = adjustment?.let {
                            // The adjustment amount comes from the first PROMO adjustment found
                            // above.
                            Money(responseShop.currency, it.amount)
                        },
                        giftCard = giftCardPayment?.let {
                            // The gift card amount is what the gift card payment covers in this
                            // cart.
                            Money(responseShop.currency, it.amount)
                        },
                        membershipDiscount = adjustmentAmount?.let { Money(responseShop.currency, it) },
                        totalTips = Money(
                            responseShop.currency, response.items.sumOf { it.tipAmount ?: 0L }),
                        subtotal = Money(responseShop.currency, response.subtotal),
                        base = Money(responseShop.currency, base),
                        baseWithoutTips = Money(responseShop.currency, base - response.items.sumOf { it.tipAmount ?: 0L }),
                        baseFee = Money(responseShop.currency, response.breakdown.customerBookingFee),
                        baseExtra = Money(responseShop.currency, extra),
                        baseTax = Money(responseShop.currency, response.tax),
                        total = Money(responseShop.currency, total),
                        baseSurcharge = Money(
                            responseShop.currency,
                            response.breakdown.waitingListFee
                        ),
                        range = Service.RangeOfServices.CostRange(
                            response.items.map {
                                // The minimum is summed over the services of each item and then
                                // across items: items with service minimums 1000 and 1500, and
                                // 2000, give 4500.
                                it.subItems.filter { subItem -> subItem.type == "service" }
                                    .map { priceRange -> priceRange.rangeDisplayPrice.min }
                                    .sum()
                            }.sum().let {
                                Money(response.currency, it)
                            },
                            response.items.map {
                                // The maximum is built the same way from each service's maximum
                                // display price.
                                it.subItems.filter { subItem -> subItem.type == "service" }
                                    .map { priceRange -> priceRange.rangeDisplayPrice.max }
                                    .sum()
                            }.sum().let {
                                Money(response.currency, it)
                            }
                        ),
                    ),
                    giftCardPayment?.giftCard?.code,
                    adjustment?.note,
                    promoCode = promoDetails,
                    bookingInfo = response.bookingInfo?.dateTime?.toShopDateTime(responseShop.zoneId),
                    shop = responseShop
                )
            )
        }
        is Try.Failure -> Try.Failure(error)
    }

}

/**
 * Returns null for Google Pay without a token and for pay in person without a card on file;
 * callers then send no payment.
 */
fun PaymentMethod.toPaymentRequest(amount: Long): PaymentRequest? = when (this) {
    is PaymentCard -> PaymentRequest(amount = amount, paymentCardId = cardId)
    is GooglePay -> {
        // A missing Google Pay token yields no request rather than an empty token.
        if (token == null) { null } else {
            // Only this branch sets isGooglePay; payment cards send a card id, while Stripe cards
            // send a token.
            PaymentRequest(amount = amount, paymentToken = token!!, isGooglePay = true)
        }
    }
    is StripeCard -> PaymentRequest(amount = amount, paymentToken = token)
    // A saved card is paid with the payment method it wraps
    is PayInPerson -> cardOnFile?.let { card ->
        when (card) {
            is CardOnFile.SquireCardOnFile -> card.card.toPaymentRequest(amount)
            is CardOnFile.StripeCardOnFile -> card.card.toPaymentRequest(amount)
        }
    }
}
