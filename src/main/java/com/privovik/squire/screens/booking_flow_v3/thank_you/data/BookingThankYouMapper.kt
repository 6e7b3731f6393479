/*
 * Turns a booking thank-you screen state into a flat list of decorated rows for a recycler view.
 * createThankYouItems is the entry point: it branches on the order kind and, for a booked order,
 * on how many appointments it has. It then groups rows into card-shaped RecyclerViewListItem
 * containers built by the other functions. createItemListItems fills the main card for a single
 * booked appointment or a waiting-list entry, createPaymentSectionItems fills the footer card with
 * the shop location and payment status, and the small create functions each build one row. Each
 * call builds fresh lists; the only mutation is the multi-appointment path rewriting decorations
 * on rows it has just created.
 */
package com.privovik.squire.screens.booking_flow_v3.thank_you.data

import com.privovik.common.Money
import com.privovik.common.data.payment.cards.PaymentCard
import com.privovik.common.utils.AssertionException
import com.privovik.common.utils.DateUtils
import com.privovik.common.utils.dayOfMonthSuffix
import com.privovik.common.utils.formatSpecificTime
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.resources.toText
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.cart.api.CartResponse
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouAddToCalendarListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouBarberAndMainServiceListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouConfirmationCodeListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouPaymentMethodListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouTaxesAndFeesListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouTipChangeListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouVerifyPhoneListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.BookingThankYouWaitingListInfoListItem
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.ShopLocationListItem
import com.privovik.squireui.label.Label
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.HasDecorations
import com.privovik.squireui.list.decoration.divider.BottomDivider
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.GapDecoration
import com.privovik.squireui.list.decoration.gap.LeftGap
import com.privovik.squireui.list.decoration.gap.RightGap
import com.privovik.squireui.list.decoration.gap.TopGap
import com.privovik.squireui.list.decoration.shape.RoundedShape
import com.privovik.squireui.list.delegates.AllCapsTitleItem
import com.privovik.squireui.list.delegates.DecoratedListItem
import com.privovik.squireui.list.delegates.ImageListItem
import com.privovik.squireui.list.delegates.LeftRightTextsListItem
import com.privovik.squireui.list.delegates.RecyclerViewListItem
import com.privovik.squireui.list.delegates.TextBlockListItem
import logging.Logger
import kotlin.math.abs

/**
 * Holds no state, so every result depends only on the arguments passed to each function.
 */
object BookingThankYouMapper {

    /**
     * Returns a mutable list the caller may extend. A booked order with exactly one appointment
     * gets a main card and a footer card. Any other appointment count, zero included, takes the
     * per-item path. A waiting-list order gets a header card, a main card and a payment footer.
     * The single-appointment path throws if the first appointment has null costs or no services.
     */
    fun createThankYouItems(state: BookingThankYou.State): ArrayList<SquireListItem> = when (val order = state.order) {
        is BookingOrder.Booked -> {
            // The appointment count picks the layout, while the per-item branch below walks
            // order.items.
            val itemsCount = order.appointments.size
            val isLoggedIn = state.isLoggedIn
            val paymentMethod = state.paymentMethod
            val isAvailableLateTipping = state.isAvailableLateTipping
            // The order id prefixes every card id built below, so card ids stay stable when the
            // same order is mapped again.
            val orderId = order.id

            when {
                itemsCount == 1 -> {
                    val isNewCustomer = state.isNewCustomer
                    val authState = state.authState
                    // The referral banner needs all three conditions: a new customer, a shop with
                    // a referral program, and a signed-in auth state. For example, a signed-in
                    // returning customer gets no banner.
                    val shouldAddJoinReferralProgram = isNewCustomer && order.shop.clientReferralProgram != null && authState is AuthState.SignedIn
                    val isPaymentModified = state.isPaymentModified

                    ArrayList<SquireListItem>().apply {
                        // The optional verify-phone row comes first, above every card. It is added
                        // only when the state is logged in and the customer has a phone number.
                        createVerifyPhoneItem(isLoggedIn, order.customer)?.let { add(it) }

                        // One shape instance is reused as the background of both cards in this
                        // branch.
                        val cardShape = createCardShape()
                        add(
                            RecyclerViewListItem(
                                id = "${orderId}_main",
                                items = createItemListItems(
                                    order,
                                    paymentMethod,
                                    isPaymentModified,
                                    isAvailableLateTipping
                                ),
                                decorations = listOf(
                                    cardShape,
                                    BottomGap.M,
                                    TopGap.S
                                ),
                            )
                        )

                        // The referral banner sits between the main card and the footer, outside
                        // any card.
                        if (shouldAddJoinReferralProgram) {
                            add(createJoinReferralItem())
                        }

                        // The footer card holds the shop location and payment details. It has no
                        // top gap, while the main card above it ends with BottomGap.M.
                        add(
                            RecyclerViewListItem(
                                id = "${orderId}_footer",
                                items = createPaymentSectionItems(order, paymentMethod),
                                decorations = listOf(
                                    cardShape,
                                    BottomGap.M,
                                ),
                            )
                        )
                    }
                }

                else -> {
                    val isNewCustomer = state.isNewCustomer
                    val authState = state.authState
                    val shouldAddJoinReferralProgram = isNewCustomer && order.shop.clientReferralProgram != null && authState is AuthState.SignedIn

                    val isPaymentModified = state.isPaymentModified

                    ArrayList<SquireListItem>().apply {
                        createVerifyPhoneItem(isLoggedIn, order.customer)?.let { add(it) }

                        // One shape instance is shared by every per-item card and by the footer in
                        // this branch.
                        val cardShape = createCardShape()
                        // isPrimary is true when the first appointment whose barber id equals this
                        // item's barber id has the same index as this item. With appointment
                        // barber ids A, A, B, indexes 0 and 2 are primary and index 1 is not. Two
                        // null barber ids also compare equal, so only the first null-barber item
                        // is primary.
                        order.items.forEachIndexed { index, bookedItem ->
                            val isPrimary = order.appointments
                                .indexOfFirst { it.barber?.id == bookedItem.barber?.id } == index

                            // The rows of one item's card, in display order, are: barber and main
                            // service, extra services, date, confirmation code, tip row, and
                            // add-to-calendar.
                            val items = ArrayList<SquireListItem>().apply {
                                // Throws IllegalArgumentException when this item's costs are null,
                                // through requireNotNull in toBarberAndMainServiceItem.
                                add(toBarberAndMainServiceItem(bookedItem))
                                // The first service is already shown inside the barber row, so
                                // only the remaining services get their own rows.
                                bookedItem.services.drop(1).map(::createServiceItem).forEach { add(it) }
                                add(createDateItem(bookedItem))
                                add(createConfirmationCodeItem(bookedItem.appt.confirmationCode))
                                // Per-appointment tip change needs late tipping, price-on-arrival and
                                // the barber's own setting. A null barber never qualifies here,
                                // unlike the shop fallback used for single appointments.
                                if (isAvailableLateTipping && order.priceOnArrival && bookedItem.barber?.lateTippingEnabled == true) {
                                    // The tip-change row keeps this item's index. Its
                                    // isLateTippingEnabled argument receives isPaymentModified,
                                    // not any of the late-tipping flags checked above.
                                    add(
                                        BookingThankYouTipChangeListItem(
                                            id = "TipChange",
                                            tipInfo = bookedItem.tipInfo,
                                            index = index,
                                            isPrimary = isPrimary,
                                            isLateTippingEnabled = isPaymentModified,
                                            decorations = listOf(TopGap.M),
                                        )
                                    )
                                } else {
                                    // Without the tip-change row, the tip appears as plain text
                                    // only when the item has costs and a non-zero tip.
                                    bookedItem.costs?.tip?.takeIf { it.isNonZero() }?.let {
                                        add(createTipItem(it))
                                    }
                                }
                                // Every item card ends with its own add-to-calendar row.
                                add(
                                    BookingThankYouAddToCalendarListItem(
                                        id = "AddToCalendar",
                                        decorations = listOf(TopGap.XL, BottomGap.XXS),
                                    )
                                )
                            }

                            // The card id includes the booked item id, so ids stay unique across
                            // cards even though the inner rows reuse ids such as TipChange and
                            // AddToCalendar.
                            add(
                                RecyclerViewListItem(
                                    id = "${orderId}_appt_${bookedItem.id}",
                                    items = items,
                                    decorations = listOf(
                                        cardShape,
                                        BottomGap.XXS,
                                        TopGap.S
                                    ),
                                )
                            )
                        }

                        // Collects the order-level adjustments in this order: promo, membership
                        // discount, other discount, gift card. Each starts with no decorations,
                        // and spacing is added afterwards once the final row count is known.
                        mutableListOf<SquireListItem>().apply {
                            order.costs.promo.takeIf { it.isNonZero() }?.let { promo ->
                                add(
                                    LeftRightTextsListItem(
                                        id = "Promo",
                                        decorations = emptyList(),
                                        left = Text.ResText(R.string.booking_confirm_promo_code).toColoredText(),
                                        right = moneyText(promo),
                                    )
                                )
                            }

                            // A null membership discount and a zero amount both skip the row; a
                            // zero discount or gift card is skipped the same way.
                            order.costs.membershipDiscount?.takeIf { it.isNonZero() }?.let { createDiscountItem(it, true, emptyList()) }?.let { add(it) }
                            order.costs.discount.takeIf { it.isNonZero() }?.let { createDiscountItem(it, false, emptyList()) }?.let { add(it) }
                            order.costs.giftCard?.takeIf { it.isNonZero() }?.let { giftCard ->
                                add(
                                    LeftRightTextsListItem(
                                        id = "GiftCardItem",
                                        decorations = emptyList(),
                                        left = Text.ResText(R.string.booking_confirm_gift_card).toColoredText(),
                                        right = moneyText(giftCard),
                                    )
                                )
                            }
                        }.takeIf { it.isNotEmpty() }?.let { items ->
                            // The first row gets the section's top gap, the last one its bottom gap
                            items.forEachIndexed { index, item ->
                                if (item is HasDecorations) {
                                    // Copies the row's current decorations, appends the gaps, then
                                    // assigns the new list back, which needs the decorations
                                    // property to be settable. Rows that are not HasDecorations
                                    // are left without spacing.
                                    val decorations = item.decorations.toMutableList()
                                    // With three rows, the first gets TopGap.XL and BottomGap.XS,
                                    // the second BottomGap.XS, and the third BottomGap.M. A single
                                    // row gets both TopGap.XL and BottomGap.M.
                                    if (index == 0) {
                                        decorations.add(TopGap.XL)
                                    }
                                    decorations.add(if (index == items.size - 1) BottomGap.M else BottomGap.XS)
                                    item.decorations = decorations
                                }
                            }
                            // Built only when at least one adjustment row exists, with a fresh
                            // shape instance. An order with no promo, discounts or gift card gets
                            // no section at all.
                            RecyclerViewListItem(
                                id = "PromoAndDiscountAndGiftCardSection",
                                items = items,
                                decorations = listOf(
                                    createCardShape(),
                                    BottomGap.XXS,
                                    TopGap.S
                                ),
                            )
                        }?.let { add(it) }

                        // The order total sits outside any card. Passing false selects the larger
                        // order-total style, a TopGap.XL, and the plain total label unless the
                        // method is pay in person.
                        add(
                            createTotalPriceItem(
                                costs = order.costs,
                                paymentMethodSelected = paymentMethod,
                                isSwitchedToUserPayment = false,
                            )
                        )

                        // The tax and fee line sits directly under the total, also outside any
                        // card.
                        add(createTaxesAndFeesItem(order.costs))

                        if (shouldAddJoinReferralProgram) {
                            add(createJoinReferralItem())
                        }

                        // The same footer card as in the single-appointment branch, here pushed
                        // down with TopGap.XXXL.
                        add(
                            RecyclerViewListItem(
                                id = "${orderId}_footer",
                                items = createPaymentSectionItems(order, paymentMethod),
                                decorations = listOf(
                                    cardShape,
                                    BottomGap.M,
                                    TopGap.XXXL
                                ),
                            )
                        )
                    }
                }
            }
        }

        is BookingOrder.WaitingList -> {
            val isLoggedIn = state.isLoggedIn
            val paymentMethod = state.paymentMethod
            val isAvailableLateTipping = state.isAvailableLateTipping

            // Waiting-list layout: a header card with the queue position, the main card with the
            // requested service, and a payment footer.
            ArrayList<SquireListItem>().apply {
                createVerifyPhoneItem(isLoggedIn, order.customer)?.let { add(it) }

                // The header card uses its own filled shape tinted with the primary text color
                // instead of the shared card shape. A missing barber falls back to the any-barber
                // string inside the title, and the position fills both the position text and the
                // description.
                add(
                    RecyclerViewListItem(
                        id = "${order.id}_header",
                        items = listOf(
                            BookingThankYouWaitingListInfoListItem(
                                id = "WaitingListInfo",
                                barberName = Text.ResText(
                                    R.string.thank_you_waiting_list_title,
                                    listOf(order.item.barber?.name?.fullName ?: Text.ResText(R.string.thank_you_any_barber))
                                ),
                                position = Text.ResText(R.string.thank_you_waiting_list_position, listOf(order.position)),
                                description = order.position.toString().toText(),
                                decorations = listOf(TopGap.XL, BottomGap.M),
                            )
                        ),
                        decorations = listOf(
                            RoundedShape.All(Color.ThemeColor(R.attr.textColorPrimary), R.dimen.thank_you_card_radius, RoundedShape.Style.FILL),
                            BottomGap.XXS,
                            TopGap.S
                        ),
                    )
                )

                // isPaymentModified is fixed to false. Waiting lists never count as
                // price-on-arrival, so the tip-change row never appears in this card.
                val cardShape = createCardShape()
                add(
                    RecyclerViewListItem(
                        id = "${order.id}_main",
                        items = createItemListItems(order, paymentMethod, isPaymentModified = false, isAvailableLateTipping = isAvailableLateTipping),
                        decorations = listOf(
                            cardShape,
                            BottomGap.M,
                            TopGap.S
                        ),
                    )
                )

                // Unlike the booked footer, this footer has no shop location row and no
                // payment-info branching.
                add(
                    RecyclerViewListItem(
                        id = "${order.id}_footer",
                        items = ArrayList<SquireListItem>().apply {
                            // Passing true picks the card-on-file title for this footer.
                            add(createPaymentDetailsTitleItem(true))

                            // Only Google Pay maps to a brand here; every other method, with or
                            // without a card on file, gives null.
                            val brand = when (paymentMethod) {
                                is PaymentMethod.GooglePay -> PaymentCard.Brand.GOOGLE_PAY

                                is PaymentMethod.PayInPerson -> when (val payInPerson = paymentMethod.cardOnFile) {
                                    is PaymentMethod.PayInPerson.CardOnFile.SquireCardOnFile -> null
                                    is PaymentMethod.PayInPerson.CardOnFile.StripeCardOnFile -> null
                                    null -> null
                                }

                                is PaymentMethod.PaymentCard -> null
                                is PaymentMethod.StripeCard -> null
                            }
                            // last4 is null for every payment method, so a card row here shows
                            // only the mask dots.
                            val last4 = when (paymentMethod) {
                                is PaymentMethod.GooglePay -> null

                                is PaymentMethod.PayInPerson -> when (val payInPerson = paymentMethod.cardOnFile) {
                                    is PaymentMethod.PayInPerson.CardOnFile.SquireCardOnFile -> null
                                    is PaymentMethod.PayInPerson.CardOnFile.StripeCardOnFile -> null
                                    null -> null
                                }

                                is PaymentMethod.PaymentCard -> null
                                is PaymentMethod.StripeCard -> null

                            }
                            // A waiting-list footer always shows the authorized label.
                            val status = PaymentStatus.AUTHORIZED

                            // Google Pay gets its own row with the Google Pay icon. Any other
                            // method goes through the generic card row with a null brand.
                            if (brand == PaymentCard.Brand.GOOGLE_PAY) {
                                add(createGooglePayItem(status))
                            } else {
                                add(createPaymentMethodItem(last4, brand, status))
                            }
                            // The waiting-list payment info text always follows the payment row.
                            add(createPaymentInfoItem(Text.ResText(R.string.thank_you_waiting_list_payment_info)))
                            // An empty trailing row that only adds bottom spacing inside the card.
                            add(DecoratedListItem(decorations = listOf(BottomGap.M)))
                        },
                        decorations = listOf(
                            cardShape,
                            BottomGap.M
                        ),
                    )
                )
            }
        }
    }

    /**
     * Returns null when show is false or when the customer or its phone is missing. Otherwise the
     * row shows the last four digits of the national number: 5551234567 gives 4567, and a number
     * shorter than four digits is shown whole.
     */
    fun createVerifyPhoneItem(
        show: Boolean,
        customer: Customer?,
    ): BookingThankYouVerifyPhoneListItem? {
        if (!show) return null

        // null.apply runs the log call and still yields null, so the function logs and returns
        // null. When the customer itself is null, the logged name is null too.
        val phone = customer?.phoneNumber ?: return null.apply {
            Logger.e("Phone number is null for new customer ${customer?.name}")
        }

        return BookingThankYouVerifyPhoneListItem(
            id = "VerifyPhone",
            phone = Text.PlainText(phone.nationalNumber.toString().takeLast(4)),
            decorations = listOf(BottomGap.XXS),
        )
    }

    // region: ListItems for cards

    fun createServiceItem(service: BookingOrder.Service): LeftRightTextsListItem =
        LeftRightTextsListItem(
            id = service.id ?: service.name,
            decorations = listOf(TopGap.M),
            left = Text.PlainText("+ ${service.name}").toColoredText(),
            right = formatMoney(if (service.isMain) service.mainPrice else service.price).toColoredText(),
        )

    /**
     * The flag chooses both the row id and the label, so a membership discount and another
     * discount in the same list get different ids.
     */
    fun createDiscountItem(
        money: Money,
        isMembership: Boolean,
        decorations: List<GapDecoration>,
    ): LeftRightTextsListItem = LeftRightTextsListItem(
        id = when {
            isMembership -> "MembershipDiscount"
            else -> "UnknownDiscount"
        },
        decorations = decorations,
        left = when {
            isMembership -> Text.ResText(R.string.booking_confirm_group_discount).toColoredText()
            else -> Text.ResText(R.string.thank_you_discount).toColoredText()
        },
        right = moneyText(money)
    )

    /**
     * Formats the absolute amount into the discount-amount string in the tertiary color. A value
     * of -500 cents and one of 500 cents pass the same argument to the string.
     */
    fun moneyText(money: Money): Text.ColoredText {
        return Text.ColoredText(
            color = Color.ThemeColor(R.attr.squTextTertiary),
            text = Text.ResText(
                id = R.string.thank_you_discount_amount,
                args = listOf(formatMoney(money.copy(cents = abs(money.cents))))
            )
        )
    }

    /**
     * The left side renders the date and time through the review-date string, with a day-of-month
     * suffix and a formatted time as arguments. The right side is the date part alone, formatted
     * by DateUtils.
     */
    fun createDateItem(booked: BookingOrder.ApptItem.BookedItem): LeftRightTextsListItem {
        val shopDateTime = booked.dateTime
        return LeftRightTextsListItem(
            id = "Date",
            decorations = listOf(TopGap.M),
            left = Text.TemporalText(
                shopDateTime,
                R.string.appt_reviews_date,
                listOf(Text.PlainText(dayOfMonthSuffix(shopDateTime.dayOfMonth)), shopDateTime.formatSpecificTime(4)),
            ).toColoredText(),
            right = DateUtils.format(booked.dateTime.toLocalDate()).toColoredText(),
        )
    }

    /**
     * Builds the main card rows for one booked appointment or a waiting-list entry, in this order:
     * barber and main service, extra services, date, membership discount, other discount, promo,
     * gift card, confirmation code, tip, add-to-calendar, divider, total, and taxes and fees. For
     * a booked order it reads only the first appointment.
     */
    fun createItemListItems(
        order: BookingOrder,
        paymentMethodSelected: PaymentMethod,
        isPaymentModified: Boolean,
        isAvailableLateTipping: Boolean,
    ): ArrayList<SquireListItem> {
        // first() throws NoSuchElementException when a booked order has no appointments.
        val apptItem = when (order) {
            is BookingOrder.Booked -> order.appointments.first()
            is BookingOrder.WaitingList -> order.item
        }

        return ArrayList<SquireListItem>().apply {
            add(
                when (apptItem) {
                    is BookingOrder.ApptItem.BookedItem -> toBarberAndMainServiceItem(apptItem)

                    is BookingOrder.ApptItem.WaitingListItem -> {
                        // Waiting-list items carry no per-item costs, so the order-level tax, tip
                        // and total currency are used instead.
                        val costs = order.costs
                        val currency = costs.total.currency
                        val tax = costs.tax
                        val tip = costs.tip

                        val services = apptItem.services
                        // Sums the mainPrice of every service, not its price. For example, main
                        // prices of 3000 and 1500 give 4500. With tax 360 and tip 700, the result
                        // is 5560 when no service is main and 5200 when one is.
                        val servicesPrice = Money(
                            currency = currency,
                            cents = services.sumOf { it.mainPrice.cents }
                        )
                        // With a main service the tax stays out of the total
                        val totalServicesPriceWithTips = services
                            .any { it.isMain }
                            .takeUnless { it }
                            ?.let { servicesPrice.plus(tax).plus(tip) }
                            ?: servicesPrice.plus(tip)

                        // services.first() throws on an empty list. A main first service shows its
                        // mainPrice, otherwise its price.
                        val forDisplay = services.first()
                        val price = when (forDisplay.isMain) {
                            true -> forDisplay.mainPrice
                            else -> forDisplay.price
                        }

                        createBarberAndMainServiceListItem(
                            barber = apptItem.barber,
                            service = forDisplay,
                            firstServiceCost = price,
                            totalServicesPriceWithTipsNoDiscount = totalServicesPriceWithTips,
                        )
                    }
                }
            )

            // The remaining services get their own rows, since the first one already sits inside
            // the barber row.
            addAll(
                elements = apptItem.services.drop(1).map(::createServiceItem)
            )

            // Booked items use the shared date row. A waiting-list entry shows its requested day
            // on the left and its duration in whole minutes on the right: a 45-minute duration
            // becomes quantity 45 for the plural string.
            val forDate = when {
                apptItem is BookingOrder.ApptItem.BookedItem -> createDateItem(apptItem)
                order is BookingOrder.WaitingList -> LeftRightTextsListItem(
                    id = "Date",
                    decorations = listOf(TopGap.M),
                    left = Text.TemporalText(order.item.day, R.string.thank_you_waiting_list_day)
                        .toColoredText(),
                    right = order.item
                        .duration
                        .toMinutes()
                        .toInt()
                        .let { duration ->
                            Text.ResPluralText(
                                id = R.plurals.thank_you_minutes,
                                quantity = duration,
                                args = listOf(duration),
                            )
                        }
                        .toColoredText(),
                )

                else -> null
            }

            // There is no date row when the item is not booked and the order is not a waiting
            // list.
            if (forDate != null) {
                add(forDate)
            }

            val costs = order.costs
            // These adjustment rows test cents != 0L and each gets TopGap.XS. Here promo comes
            // after both discounts, while the multi-appointment section puts promo first.
            val membershipDiscount = costs.membershipDiscount?.takeIf { it.cents != 0L }
            if (membershipDiscount != null) {
                add(
                    createDiscountItem(
                        money = membershipDiscount,
                        isMembership = true,
                        decorations = listOf(TopGap.XS),
                    )
                )
            }
            val otherDiscount = costs.discount.takeIf { it.cents != 0L }
            if (otherDiscount != null) {
                add(
                    createDiscountItem(
                        money = otherDiscount,
                        isMembership = false,
                        decorations = listOf(TopGap.XS),
                    )
                )
            }

            val promo = costs.promo.takeIf { it.cents != 0L }
            if (promo != null) {
                add(
                    LeftRightTextsListItem(
                        id = "Promo",
                        decorations = listOf(TopGap.XS),
                        left = Text.ResText(R.string.booking_confirm_promo_code).toColoredText(),
                        right = moneyText(promo),
                    )
                )
            }

            val giftCardMoney = costs.giftCard?.takeIf { it.cents != 0L }
            if (giftCardMoney != null) {
                add(
                    LeftRightTextsListItem(
                        id = "GiftCardItem",
                        decorations = listOf(TopGap.XS),
                        left = Text.ResText(R.string.booking_confirm_gift_card).toColoredText(),
                        right = moneyText(giftCardMoney),
                    )
                )
            }

            // Only booked appointments have a confirmation code row.
            if (apptItem is BookingOrder.ApptItem.BookedItem) {
                add(createConfirmationCodeItem(apptItem.appt.confirmationCode))
            }


            // A waiting list is never price-on-arrival, which rules out the tip-change row for it.
            val isPriceOnArrival = when (order) {
                is BookingOrder.Booked -> order.priceOnArrival
                is BookingOrder.WaitingList -> false
            }
            // A named barber's own setting wins. With no barber, the shop's lateTipping flag
            // decides, so no barber plus a shop lateTipping of true still allows the tip-change
            // row.
            val isApptWithBarber = apptItem.barber
            val isLateTippingEnabled = isApptWithBarber?.lateTippingEnabled ?: order.shop.lateTipping

            // All three flags must hold. Otherwise a non-zero order tip shows as a plain row, and
            // a zero tip shows nothing.
            val showTipChange = isAvailableLateTipping && isPriceOnArrival && isLateTippingEnabled
            when {
                showTipChange -> {
                    val tipInfo: TipInfo? = when (apptItem) {
                        is BookingOrder.ApptItem.BookedItem -> apptItem.tipInfo
                        is BookingOrder.ApptItem.WaitingListItem -> null
                    }
                    // A missing tipInfo is reported as a non-fatal assertion, but the row is still
                    // added with a null tipInfo.
                    if (tipInfo == null) {
                        Logger.nonFatal(
                            AssertionException("Late tipping enabled but tipInfo is null")
                        )
                    }

                    // Index 0 and isPrimary true, because this card holds the only appointment.
                    add(
                        BookingThankYouTipChangeListItem(
                            id = "TipChange",
                            tipInfo = tipInfo,
                            index = 0,
                            isPrimary = true,
                            isLateTippingEnabled = isPaymentModified,
                            decorations = listOf(TopGap.M),
                        )
                    )
                }

                costs.tip.isNonZero() -> {
                    add(createTipItem(tip = costs.tip))
                }

                else -> {
                    // Don't show tip if it is zero
                }
            }

            // The add-to-calendar row appears only for booked items, never for a waiting-list
            // entry.
            if (apptItem is BookingOrder.ApptItem.BookedItem) {
                add(
                    BookingThankYouAddToCalendarListItem(
                        id = "AddToCalendar",
                        decorations = listOf(TopGap.XXL),
                    )
                )
            }

            // An empty row that carries the gap and divider separating the item rows from the
            // totals.
            add(
                element = DecoratedListItem(
                    decorations = listOf(TopGap.XL, BottomDivider.Default, BottomGap.M)
                )
            )
            // Passing true picks the smaller total style, no top gap, and the card label unless
            // the method is pay in person.
            add(
                createTotalPriceItem(
                    costs = order.costs,
                    paymentMethodSelected = paymentMethodSelected,
                    isSwitchedToUserPayment = true,
                )
            )
            add(createTaxesAndFeesItem(costs = order.costs))
            add(
                DecoratedListItem(
                    decorations = listOf(BottomGap.M)
                )
            )
        }
    }

    /**
     * Shows the order's tax and fee as two formatted amounts on one row.
     */
    fun createTaxesAndFeesItem(costs: BookingOrder.Costs): BookingThankYouTaxesAndFeesListItem =
        BookingThankYouTaxesAndFeesListItem(
            id = "IncludingTax",
            decorations = listOf(TopGap.XXXS),
            tax = formatMoney(costs.tax)
                .toColoredText(),
            other = formatMoney(costs.fee)
                .toColoredText(),
        )

    /**
     * Both sides share one text style, picked by isSwitchedToUserPayment. The left label is the
     * in-person total for PayInPerson regardless of the flag; otherwise it is the card total when
     * the flag is true and the plain total when it is false. The right side is always the order
     * total.
     */
    fun createTotalPriceItem(
        costs: BookingOrder.Costs,
        paymentMethodSelected: PaymentMethod,
        isSwitchedToUserPayment: Boolean,
    ): LeftRightTextsListItem = LeftRightTextsListItem(
        id = "TotalPrice",
        decorations = when {
            isSwitchedToUserPayment -> emptyList()
            else -> listOf(TopGap.XL)
        },
        left = Text.ColoredText(
            Color.ThemeColor(R.attr.textColorPrimary),
            Text.AppearanceText(
                when {
                    isSwitchedToUserPayment -> R.style.TextAppearance_Squire_ThankYouTotal
                    else -> R.style.TextAppearance_Squire_ThankYouOrderTotal
                },
                when (paymentMethodSelected) {
                    is PaymentMethod.PayInPerson -> Text.ResText(R.string.thank_you_total_in_person)
                    else -> when {
                        isSwitchedToUserPayment -> Text.ResText(R.string.thank_you_total_in_card)
                        else -> Text.ResText(R.string.thank_you_total)
                    }
                }
            )
        ),
        right = Text.ColoredText(
            Color.ThemeColor(R.attr.textColorPrimary),
            Text.AppearanceText(
                when {
                    isSwitchedToUserPayment -> R.style.TextAppearance_Squire_ThankYouTotal
                    else -> R.style.TextAppearance_Squire_ThankYouOrderTotal
                },
                formatMoney(costs.total),
            )
        ),
    )

    /**
     * Plain tip row with the amount formatted as-is.
     */
    fun createTipItem(
        tip: Money,
    ): LeftRightTextsListItem = LeftRightTextsListItem(
        id = "Tip",
        decorations = listOf(TopGap.M),
        left = Text.ResText(R.string.thank_you_tip).toColoredText(),
        right = formatMoney(tip).toColoredText(),
    )

    /**
     * The flag only chooses between the card-on-file title and the plain payment-details title.
     */
    fun createPaymentDetailsTitleItem(registerAccount: Boolean): AllCapsTitleItem {
        return AllCapsTitleItem(
            id = "PaymentDetailsItem",
            title = Text.ColoredText(
                Color.ThemeColor(R.attr.textColorTertiary),
                Text.AppearanceText(
                    R.style.TextAppearance_Squire_ThankYouCapsTitle,
                    Text.ResText(
                        when {
                            registerAccount -> R.string.thank_you_payment_details_card_on_file
                            else -> R.string.thank_you_payment_details
                        }
                    )
                )
            ),
            decorations = emptyList(),
        )
    }

    /**
     * Wraps the given string in the info text style and the tertiary color.
     */
    fun createPaymentInfoItem(text: Text.ResText): TextBlockListItem {
        val textBlock = Text.AppearanceText(R.style.TextAppearance_Squire_ThankYouInfo, text)
        return TextBlockListItem(
            id = "PaymentTextInfoItem",
            decorations = emptyList(),
            text = Text.ColoredText(Color.ThemeColor(R.attr.textColorTertiary), textBlock),
        )
    }

    /**
     * Card row: the brand icon, or 0 as the image resource when brand is null; the mask dots
     * followed by last4, or the dots alone when it is null; and a solid label naming the status.
     * The when over PaymentStatus has no else, so a new status must be handled here and in
     * createGooglePayItem.
     */
    fun createPaymentMethodItem(
        last4: String?,
        brand: PaymentCard.Brand?,
        status: PaymentStatus,
    ): BookingThankYouPaymentMethodListItem = BookingThankYouPaymentMethodListItem(
        id = "PaymentMethodItem",
        image = Image.ResImage(brand?.iconRes ?: 0),
        text = Text.PlainText("•••• ${last4.orEmpty()}"),
        decorations = listOf(BottomGap.XXS),
        label = when (status) {
            PaymentStatus.PENDING_PAYMENT -> Label.Solid(Text.ResText(R.string.thank_you_pending), Color.ThemeColor(R.attr.squTextTertiary), R.dimen.thank_you_label_radius)
            PaymentStatus.AUTHORIZED -> Label.Solid(Text.ResText(R.string.thank_you_authorized), Color.ThemeColor(R.attr.squTextTertiary), R.dimen.thank_you_label_radius)
            PaymentStatus.PAID -> Label.Solid(Text.ResText(R.string.thank_you_paid), Color.ThemeColor(R.attr.squTextTertiary), R.dimen.thank_you_label_radius)
        },
    )

    /**
     * Same id, spacing and status labels as the card row, but with a fixed Google Pay icon and
     * text.
     */
    fun createGooglePayItem(status: PaymentStatus): BookingThankYouPaymentMethodListItem =
        BookingThankYouPaymentMethodListItem(
            id = "PaymentMethodItem",
            image = Image.ResImage(R.drawable.ic_g_pay),
            text = Text.ResText(R.string.thank_you_google_pay),
            decorations = listOf(BottomGap.XXS),
            label = when (status) {
                PaymentStatus.PENDING_PAYMENT -> Label.Solid(Text.ResText(R.string.thank_you_pending), Color.ThemeColor(R.attr.squTextTertiary), R.dimen.thank_you_label_radius)
                PaymentStatus.AUTHORIZED -> Label.Solid(Text.ResText(R.string.thank_you_authorized), Color.ThemeColor(R.attr.squTextTertiary), R.dimen.thank_you_label_radius)
                PaymentStatus.PAID -> Label.Solid(Text.ResText(R.string.thank_you_paid), Color.ThemeColor(R.attr.squTextTertiary), R.dimen.thank_you_label_radius)
            }
        )

    /**
     * Always adds the shop location row, then a payment block only when shouldRegisterAccount
     * holds. Pay in person without a card on file shows a pay-at-venue row with no label and no
     * info text. Otherwise it shows a Google Pay or card row labelled PAID, AUTHORIZED or
     * PENDING_PAYMENT, followed by info text unless the status is paid.
     */
    fun createPaymentSectionItems(order: BookingOrder.Booked, paymentMethod: PaymentMethod): ArrayList<SquireListItem> =
        ArrayList<SquireListItem>()
            .apply {
                val shop = order.shop
                add(
                    ShopLocationListItem(
                        id = "ShopLocation",
                        mapsPhotoUrl = shop.staticMapUrl,
                        title = Text.PlainText(shop.name),
                        subtitle = Text.PlainText(shop.address.toString()),
                        decorations = listOf(TopGap.XXS),
                    )
                )

                // Pay in person counts as register-later whether or not a card on file is
                // attached.
                val shouldRegisterLater = paymentMethod is PaymentMethod.PayInPerson
                val cardOnFile = paymentMethod.let { method ->
                    when (method) {
                        is PaymentMethod.PayInPerson -> method.cardOnFile
                        else -> null
                    }
                }
                // True only for pay in person with no card on file.
                val isBookWithPayAtVenue = when {
                    shouldRegisterLater -> cardOnFile == null
                    else -> false
                }

                val paymentInfo = order.paymentInfo
                // Any paid or succeeded payment, gift cards included, marks the whole order as
                // paid.
                val cardPaid = paymentInfo.payments
                    .any { statement ->
                        statement.isPaid || statement.state == CartResponse.Payment.State.SUCCEEDED
                    }
                // all() returns true for an empty list, so this value alone would be true with no
                // payments; the isNotEmpty check below covers that case.
                val containOnlyGiftCards = paymentInfo.payments
                    .map { it.type }
                    .all { it == CartResponse.Payment.Type.GIFT_CARD }
                // Payments of only one gift card with a non-in-person method give false, so only
                // the shop row appears. An empty payment list with pay in person gives true.
                val shouldRegisterAccount = (
                    paymentInfo.payments.isNotEmpty() &&
                        !containOnlyGiftCards
                    ) || shouldRegisterLater
                // The payment block opens with a divider row separating it from the shop location.
                if (shouldRegisterAccount) {
                    add(
                        element = DecoratedListItem(
                            decorations = listOf(
                                TopGap.XXS,
                                BottomDivider.Default,
                                BottomGap.XXXS
                            )
                        )
                    )

                    // The card-on-file title appears only when pay in person has a card attached.
                    add(createPaymentDetailsTitleItem(cardOnFile != null))

                    // Prefers the first non-gift-card payment and falls back to the last payment,
                    // which is then a gift card. The result is null when there are no payments.
                    val payment = paymentInfo.payments
                        .firstOrNull { it.type != CartResponse.Payment.Type.GIFT_CARD }
                        ?: paymentInfo.payments.lastOrNull()
                    val paidCard = payment?.card
                    // Google Pay wins over the paid card's brand. Card-on-file cases and
                    // everything else give null.
                    val brand = when {
                        paymentMethod is PaymentMethod.GooglePay -> PaymentCard.Brand.GOOGLE_PAY
                        paidCard != null -> paidCard.brand
                        cardOnFile is PaymentMethod.PayInPerson.CardOnFile.SquireCardOnFile -> null
                        cardOnFile is PaymentMethod.PayInPerson.CardOnFile.StripeCardOnFile -> null
                        else -> null
                    }
                    // last4 comes only from the paid card; every card-on-file case yields null.
                    val last4 = when {
                        paidCard != null -> paidCard.last4
                        cardOnFile is PaymentMethod.PayInPerson.CardOnFile.SquireCardOnFile -> null
                        cardOnFile is PaymentMethod.PayInPerson.CardOnFile.StripeCardOnFile -> null
                        else -> null
                    }
                    // PAID wins over AUTHORIZED, so a card on file plus a succeeded payment gives
                    // PAID. No card on file and nothing paid gives PENDING_PAYMENT.
                    val status = when {
                        cardPaid -> PaymentStatus.PAID
                        cardOnFile != null -> PaymentStatus.AUTHORIZED
                        else -> PaymentStatus.PENDING_PAYMENT
                    }

                    add(
                        when {
                            // The pay-at-venue row has its own icon and text and carries no status
                            // label.
                            isBookWithPayAtVenue -> BookingThankYouPaymentMethodListItem(
                                id = "PaymentMethodItem",
                                image = Image.ResImage(R.drawable.ic_thank_you_venue),
                                text = Text.ResText(R.string.thank_you_pay_at_venue),
                                decorations = listOf(BottomGap.XXS),
                                label = null,
                            )

                            brand == PaymentCard.Brand.GOOGLE_PAY -> createGooglePayItem(status)

                            else -> createPaymentMethodItem(
                                last4 = last4,
                                brand = brand,
                                status = status
                            )
                        }
                    )

                    // Info text appears only when something is still unpaid and the customer is
                    // not paying at the venue. The card-on-file text takes precedence over the
                    // multi-appointment text.
                    if (!isBookWithPayAtVenue && status != PaymentStatus.PAID) {
                        add(
                            createPaymentInfoItem(
                                Text.ResText(
                                    when {
                                        cardOnFile != null -> R.string.thank_you_payment_info_card_on_file
                                        order.appointments.size > 1 -> R.string.thank_you_payment_info_appts
                                        else -> R.string.thank_you_payment_info
                                    }
                                )
                            )
                        )
                    }
                    // Trailing spacing row that closes the payment block inside the card.
                    add(element = DecoratedListItem(decorations = listOf(BottomGap.M)))
                }
            }

    /**
     * A missing barber shows the any-barber title with no image and no label. The label is the
     * barber's first specialty, the price is the total passed in, and the second description is
     * the first service's cost.
     */
    fun createBarberAndMainServiceListItem(
        barber: Barber?,
        service: BookingOrder.Service,
        firstServiceCost: Money,
        totalServicesPriceWithTipsNoDiscount: Money
    ): BookingThankYouBarberAndMainServiceListItem = BookingThankYouBarberAndMainServiceListItem(
        id = "BarberAndMainService",
        image = barber?.photo?.url,
        title = barber?.name?.fullName?.toText() ?: Text.ResText(R.string.thank_you_any_barber),
        label = barber?.specialties?.firstOrNull(),
        price = formatMoney(totalServicesPriceWithTipsNoDiscount),
        description1 = service.name.toText(),
        description2 = formatMoney(firstServiceCost),
        decorations = listOf(TopGap.XL, BottomGap.S),
    )

    /**
     * Returns a new filled rounded shape on each call, using the surface color and the thank-you
     * card radius.
     */
    fun createCardShape(): RoundedShape.All = RoundedShape.All(
        color = Color.ThemeColor(
            attr = R.attr.colorSurface,
        ),
        radius = R.dimen.thank_you_card_radius,
        fill = RoundedShape.Style.FILL,
    )

    /**
     * Referral banner image row, inset with left, right and bottom gaps.
     */
    fun createJoinReferralItem(): ImageListItem = ImageListItem(
        id = "JoinReferralProgram",
        image = Image.ResImage(2131231441),
        decorations = listOf(LeftGap.M, RightGap.S, BottomGap.M)
    )

    /**
     * Every amount on this screen goes through Money.format, wrapped as plain text.
     */
    fun formatMoney(money: Money): Text.PlainText = Text.PlainText(money.format())
    // endregion

    fun toBarberAndMainServiceItem(item: BookingOrder.ApptItem.BookedItem): BookingThankYouBarberAndMainServiceListItem = with(item) {
        // Throws IllegalArgumentException when the booked item has no costs; the tax, tip and fee
        // used here are the item's own. For example, fee 3000, tax 240 and tip 500 give 3740 with
        // no main service and 3500 with one.
        val costs = requireNotNull(costs)
        val tax = costs.tax
        val tip = costs.tip

        val totalServicesPriceWithTips = services.any { it.isMain }
            .takeUnless { it }
            ?.let { costs.fee.plus(tax).plus(tip) }
            // With a main service the tax stays out of the total
            ?: costs.fee.plus(tip)

        // services.first() throws on an empty list. A main first service shows its mainPrice,
        // otherwise its price.
        val forDisplay = services.first()
        val price = when (forDisplay.isMain) {
            true -> forDisplay.mainPrice
            else -> forDisplay.price
        }

        createBarberAndMainServiceListItem(
            barber = barber,
            service = forDisplay,
            firstServiceCost = price,
            totalServicesPriceWithTipsNoDiscount = totalServicesPriceWithTips
        )
    }

    /**
     * Shows the code in the code text style next to a copy icon. The raw code string is also
     * passed as the last argument.
     */
    fun createConfirmationCodeItem(code: String): BookingThankYouConfirmationCodeListItem =
        BookingThankYouConfirmationCodeListItem(
            "ConfirmationCode",
            listOf(TopGap.M),
            Text.ResText(R.string.thank_you_confirmation_code).toColoredText(),
            Text.ColoredText(Color.ThemeColor(R.attr.textColorPrimary), Text.AppearanceText(R.style.TextAppearance_Squire_ThankYouCode, Text.PlainText(code))),
            Image.ResImage(R.drawable.ic_thank_you_copy),
            code,
        )

    /**
     * A member extension, usable only inside this object, that wraps any Text in the secondary
     * text color.
     */
    fun Text.toColoredText(): Text.ColoredText = Text.ColoredText(
        color = Color.ThemeColor(R.attr.textColorSecondary),
        text = this
    )

    /**
     * Payment label states. Both label whens match all three values without an else, so adding a
     * state means updating both.
     */
    enum class PaymentStatus {
        PENDING_PAYMENT,
        AUTHORIZED,
        PAID,
    }
}
