/*
 * Shows one booked order as a modal screen: the shop header, an optional rating, one card per
 * booked item, a cost breakdown, up to two payment sources and the cancel, rebook and reschedule
 * buttons. Each state from the view model goes into render, which first folds the booking order
 * into a UiModel and then writes that model onto the bound views. A null booking order yields
 * MainContentFirstLoading, which shows only the loading view. Taps never change views directly:
 * onViewCreated and render wire each one to a Msg sent through viewModel.dispatch, and the next
 * rendered state shows the result.
 */
package com.privovik.squire.screens.appointment_details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.privovik.common.Money
import com.privovik.common.insets.addPaddingEdgeToEdge
import com.privovik.common.presentation.fragments.FragmentAnimation
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.time.ShopDateTime
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.tappable
import com.privovik.common.utils.formatDayOfMonth
import com.privovik.common.utils.formatSpecificTime
import com.privovik.common.utils.viewBindingFragment
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.databinding.FragmentAppointmentDetailsBinding
import com.privovik.squire.databinding.ItemAppointmentsBinding
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import com.privovik.squire.utils.paymentSource
import com.privovik.squireui.glide.SimpleGlideRequestListener
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.rows.RowInput
import com.privovik.squireui.rows.RowPayment
import com.google.i18n.phonenumbers.PhoneNumberUtil
import androidx.transition.TransitionManager
import java.time.ZonedDateTime
import java.util.Currency
import toothpick.config.Module

/**
 * The base class is typed by the screen's State, Msg and Deps and inflates the details layout. It
 * calls render with each new State and uses getModules to build this screen's dependency scope.
 */
class AppointmentDetailsFragment : FlowContainerFragment<AppointmentDetails.State, AppointmentDetails.Msg, AppointmentDetails.Deps>(
    R.layout.fragment_appointment_details
){

    //region LIFECYCLE
    override val animation = FragmentAnimation.Modal

    /**
     * Supplies the states that drive render and takes every Msg the click listeners send.
     */
    override val viewModel: AppointmentDetailsViewModel by viewModel()
    //endregion

    //region VIEWS
    private val binding: FragmentAppointmentDetailsBinding by viewBindingFragment(FragmentAppointmentDetailsBinding::bind)
    //endregion

    //region ARGS
    internal var appointmentDetailsArgs: AppointmentDetailsArgs by FragmentArgumentDelegate()
    //endregion

    //region RENDERING
    override fun render(uiState: AppointmentDetails.State): Unit = with(binding) {
        // The lambda's parameter type shows that bookingOrder holds a BookingOrder.Booked or null.
        // Null skips the whole mapping and falls through to MainContentFirstLoading at the elvis
        // below.
        val uiModel: UiModel = uiState.bookingOrder?.let { state: BookingOrder.Booked ->
            val bookedItems: List<BookingOrder.ApptItem.BookedItem> = state.items
            // Picks the plural or singular strings used below. One item gives the singular texts
            // and two or more give the plural ones.
            val apptPlural: Boolean = bookedItems.size > 1
            val shop: Shop = state.shop
            // shop.phone is passed straight to PhoneNumberUtil.format, which takes a parsed phone
            // number object, and comes back in national format. A shop with no phone gives null
            // here.
            val shopPhone: String? = shop.phone?.let {
                PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            }
            // listOfNotNull drops a missing phone, so the address then stands alone with no
            // trailing newline. With both present, the phone goes on the second line.
            val address: String = listOfNotNull(shop.address.formattedAddress(), shopPhone)
                .joinToString("\n")

            // The cancelled flag drives two opposite switches: a cancelled order shows the status
            // text and hides the address and its location icon.
            val headerInfo: UiModel.MainContent.HeaderInfo = UiModel.MainContent.HeaderInfo(
                staticMapUrl = shop.staticMapUrl,
                shopId = shop.id,
                shopName = Text.PlainText(shop.name),
                showCanceledStatus = state.isCanceled,
                canceledStatusText = Text.ResText(if (apptPlural) R.string.appointments else R.string.appointment),
                showAddress = !state.isCanceled,
                shopAddressAndPhone = Text.PlainText(address),
                orderDetailsLabel = Text.ResText(if (apptPlural) R.string.pre_order_total else R.string.pre_order_subtotal)
            )

            // Rating is judged from the first booked item only. first() throws on an empty list,
            // so the order must hold at least one item. The same rule applies to the time check
            // further down.
            val ratingInfo: UiModel.MainContent.RatingInfo = bookedItems.first().let { first: BookingOrder.ApptItem.BookedItem ->
                val canRate: Boolean = first.appt.status == Appointment.Status.Completed
                // Comparing to true treats a null shop setting as disabled.
                val clientReviewsEnabled: Boolean = shop.settings.clientReviewsEnabled == true

                val fullRatingIcon: Image.TintedImage = Image.TintedImage(
                    Image.ResImage(R.drawable.ic_rating),
                    Color.ThemeColor(R.attr.colorPrimary)
                )
                val emptyRatingIcon: Image.TintedImage = Image.TintedImage(
                    Image.ResImage(R.drawable.ic_rating),
                    Color.AlphaColor(0.5f, Color.ThemeColor(R.attr.colorOnSurface))
                )

                // The review comes from local state, not from the booking order. Its presence
                // decides both whether the rate button is hidden and whether the rating details
                // are shown.
                val currentRating: Int? = uiState.localApptReview?.rating
                val barber: Barber? = first.barber
                // The rate button needs all of the following: the state-level and shop-level
                // review flags, a completed first appointment, no rating yet and a known barber.
                // Any one failing hides it.
                val mustInformRate: Boolean = uiState.clientReviewsEnabled && clientReviewsEnabled &&
                    canRate && currentRating == null && barber != null

                // Details appear only when a rating exists and both review flags are on. If either
                // flag is off, even an existing rating stays hidden.
                val ratingDetailsInfo: UiModel.MainContent.RatingInfo.CurrentRatingInfo? = currentRating?.takeIf {
                    uiState.clientReviewsEnabled && clientReviewsEnabled
                }?.let { rating: Int ->
                    val ratingDescription = Text.ResPluralText(R.plurals.rating_rate_value, rating)
                    // A missing barber or name gives empty initials, so the avatar is loaded with
                    // "" and a null photo URL.
                    val name: String = barber?.name?.initials ?: ""

                    // Each star is full when the rating reaches its position. A rating of 3 gives
                    // stars 1 to 3 full and stars 4 and 5 at half-alpha.
                    UiModel.MainContent.RatingInfo.CurrentRatingInfo(
                        appointmentRating = ratingDescription,
                        barberLogo = barber?.photo,
                        barberInitials = name,
                        star1Image = if(rating >= 1) fullRatingIcon else emptyRatingIcon,
                        star2Image = if(rating >= 2) fullRatingIcon else emptyRatingIcon,
                        star3Image = if(rating >= 3) fullRatingIcon else emptyRatingIcon,
                        star4Image = if(rating >= 4) fullRatingIcon else emptyRatingIcon,
                        star5Image = if(rating >= 5) fullRatingIcon else emptyRatingIcon,
                    )
                }
                UiModel.MainContent.RatingInfo(
                    showAppointmentRatingButton = mustInformRate,
                    currentRatingInfo = ratingDetailsInfo
                )
            }

            val currency: Currency = shop.currency
            val appointments: List<UiModel.MainContent.InternalApptInfo> = bookedItems.map { item: BookingOrder.ApptItem.BookedItem ->
                val price: Text? = item.costs?.tip?.takeIf { it.isNonZero() }?.let { Text.ColoredText(
                    Color.ThemeColor(R.attr.textColorPrimary),
                    Text.PlainText(it.format())
                ) }
                val barber: Barber? = item.barber
                val name: String = barber?.name?.fullName ?: ""
                // Service names are joined with the default ", " separator. An item with no
                // services gives an empty string.
                val services: String = item.services.joinToString { it.name }
                val time: ShopDateTime = item.dateTime
                // The date text is a format resource filled with two arguments: the day of month
                // and the item's specific time text.
                val textTime: Text = Text.TemporalText(
                    time,
                    R.string.formatDatePattern,
                    listOf<Text>(Text.PlainText(time.dayOfMonth.formatDayOfMonth()), time.formatSpecificTime(8))
                )

                UiModel.MainContent.InternalApptInfo(
                    apptId = item.id,
                    barberName = name,
                    serviceNames = services,
                    serviceTimeText = textTime,
                    confirmationCode = item.appt.confirmationCode,
                    tipText = price,
                    isTipClickable = false,
                )
            }

            // Each booked item's services' price summed; it is shown as the pre-discount "previous"
            // price. Two items of 2500 and 1500 cents give 4000.
            val subtotalCents: Long = bookedItems.fold(0L) { sum, item -> sum + (item.costs?.fee?.cents ?: 0L) }
            // The order-level costs supply the taxes, fees, discount and total. The subtotal comes
            // from the per-item fees above.
            val costs: BookingOrder.Costs = state.costs
            val taxesCents: Long = costs.tax.cents
            // Each named tax line becomes a label and amount pair. It is drawn as an extra row
            // only while the taxes section is expanded.
            val taxes: List<Pair<String, Text>> = costs.taxLines.map { (name, amount) -> name to moneyText(currency, amount.cents) }
            val feesCents: Long = costs.fee.cents
            val discount: Money = costs.discount
            // This value is what totalPaid shows. A 4000 subtotal with a 500 discount gives 3500.
            val discountedCents: Long = subtotalCents - discount.cents
            val total: Text.ColoredText = Text.ColoredText(
                Color.ThemeColor(R.attr.colorSecondary),
                moneyText(currency, costs.total.cents)
            )
            // A missing membership discount becomes zero in the shop currency. isNonZero is then
            // false, so its row is hidden.
            val credit: Money = costs.membershipDiscount ?: Money(currency, 0L)
            val promoCode: Money = costs.promo
            val paymentInfo: BookingOrder.PaymentInfo = state.paymentInfo
            // Taxes and fees rows appear only for amounts above zero. The taxes arrow appears only
            // when there are tax lines to expand.
            val costsInfo: UiModel.MainContent.CostsInfo = UiModel.MainContent.CostsInfo(
                paymentSubtotal = moneyText(currency, subtotalCents),
                taxesInfo = UiModel.MainContent.CostsInfo.TaxesInfo(
                    paymentTaxes = moneyText(currency, taxesCents),
                    showTaxes = taxesCents > 0L,
                    showTaxesDetailsArrowIcon = taxes.isNotEmpty(),
                    taxes = taxes,
                    taxesExpanded = uiState.areTaxesUiExpanded,
                ),
                paymentFees = moneyText(currency, feesCents),
                showFees = feesCents > 0L,
                discounts = moneyText(currency, discountedCents),
                paymentTotal = total,
                showMembershipDiscount = credit.isNonZero(),
                membershipDiscountAmount = coloredMoneyText(credit),
                refundsAmount = moneyText(currency, 0L),
                discountInfo = coloredMoneyText(discount),
                discountEnabled = discount.isNonZero(),
                promoInfo = UiModel.MainContent.CostsInfo.PromoInfo(
                    showAddPromo = state.promoAllowed,
                    showPromoCode = promoCode.isNonZero(),
                    canRemovePromo = !paymentInfo.payments.any { it.isPaid },
                    promoCodeValue = coloredMoneyText(promoCode),
                    isProcessingPromo = uiState.isProcessingPromo
                )
            )

            // Only the first two payments are shown, one per card. Any further payments are not
            // rendered.
            val payments = paymentInfo.payments
            val firstSource: RowPayment.PaymentSource? = payments.firstOrNull()?.paymentSource()
            val secondSource: RowPayment.PaymentSource? = payments.getOrNull(1)?.paymentSource()
            // Once any payment is paid, the payment info texts are hidden. The applied promo also
            // becomes non-removable.
            val anyPaid: Boolean = payments.any { it.isPaid }
            val paymentsInfo = UiModel.MainContent.PaymentSourceInfo(
                paymentSource = firstSource,
                showPaymentSource = firstSource != null && !state.isCanceled,
                showPaymentInfoText = firstSource?.uiPaymentType != RowPayment.UiPaymentType.GIFTCARD && !anyPaid,
                paymentInfoText = Text.ResText(if (bookedItems.size > 1) R.string.payment_methods_heading else R.string.payment_method_heading),
                additionalPaymentSource = secondSource,
                showAdditionalPaymentSource = secondSource != null,
                showAdditionalPaymentInfoText = !anyPaid
            )

            // True once the first booked item's start time is before the current time in the
            // shop's own zone. For example, an item at 10:00 shop time viewed at 10:05 there
            // counts as past.
            val mustBeCanceled: Boolean = bookedItems.first().dateTime < ShopDateTime(ZonedDateTime.now(shop.zoneId))
            // Cancel and rebook are mutually exclusive. A cancelled or already-started order shows
            // rebook. Rescheduling also needs a single booked item.
            UiModel.MainContent(
                isLoading = uiState.isLoading,
                headerInfo = headerInfo,
                ratingInfo = ratingInfo,
                internalApptsInfo = appointments,
                costsInfo = costsInfo,
                referralProgramInfo = UiModel.MainContent.ReferralProgramInfo(
                    showReferral = shop.clientReferralProgram != null && uiState.authState is AuthState.SignedIn
                ),
                paymentSourceInfo = paymentsInfo,
                actionButtonsInfoFooter = UiModel.MainContent.ActionButtonsInfoFooter(
                    showCancel = !state.isCanceled && !mustBeCanceled,
                    showRebook = state.isCanceled || mustBeCanceled,
                    showRescheduleButton = !state.isCanceled && !mustBeCanceled && bookedItems.size <= 1,
                )
            )

        }?: UiModel.MainContentFirstLoading

        // The first-loading model hides the content view and shows and animates the loading view.
        // Any MainContent does the reverse.
        val firstLoading: Boolean = uiModel is UiModel.MainContentFirstLoading
        loadingAppts.isVisible = firstLoading
        loadingAppts.setLoading(firstLoading)
        contentView.isVisible = !firstLoading

        // All view writes below run only for MainContent. During first loading, the content keeps
        // whatever it last showed and is simply hidden.
        if (uiModel is UiModel.MainContent) {
            // Header
            val headerInfo: UiModel.MainContent.HeaderInfo = uiModel.headerInfo
            val context: Context = requireContext()
            when {
                // With a map URL, Glide loads it into the header. The listener's first lambda
                // shows the overlay, and its second hides the header views with animation. With no
                // URL, they are hidden at once, without animation.
                !headerInfo.staticMapUrl.isNullOrEmpty() -> {
                    Glide.with(header)
                        .load(headerInfo.staticMapUrl)
                        .listener(
                            SimpleGlideRequestListener(
                                { headerOverlay.isVisible = true },
                                { hideHeaderViews(binding, true) }
                            )
                        )
                        .into(header)
                }
                else -> hideHeaderViews(binding, false)
            }
            shopName.text = headerInfo.shopName.resolve(context)
            // The status view's text is set on every render, even when the view is hidden.
            cancelped.run {
                isVisible = headerInfo.showCanceledStatus
                text = headerInfo.canceledStatusText.resolve(context)
            }
            address.run{
                isVisible = headerInfo.showAddress
                // The location icon follows the address visibility. Its click, set in
                // onViewCreated, asks for directions.
                iconLocation.isVisible = headerInfo.showAddress
                text = headerInfo.shopAddressAndPhone.resolve(context)
            }
            preOrderInfo.text = headerInfo.orderDetailsLabel.resolve(context)

            // Ratings
            val ratingInfo: UiModel.MainContent.RatingInfo = uiModel.ratingInfo
            // The listener is re-set on every render. Setting it again replaces the previous one,
            // so it does not stack.
            ratingLayout.run {
                this.isVisible = ratingInfo.showAppointmentRatingButton
                setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.RateAppointment) }
            }
            ratingDetails.isVisible = ratingInfo.currentRatingInfo != null
            // Nothing here clears old values when currentRatingInfo is null. The ratingDetails
            // container is hidden instead.
            ratingInfo.currentRatingInfo?.let { review: UiModel.MainContent.RatingInfo.CurrentRatingInfo ->
                ratingText.text = review.appointmentRating.resolve(requireContext())
                // The avatar receives the initials plus an optional photo URL. A missing photo
                // gives a null URL.
                imageStaff.state = SquireAvatarView.State.Load(
                    review.barberInitials,
                    review.barberLogo?.url
                )
                ratingStar1.setImageDrawable(review.star1Image.resolve(requireContext()))
                ratingStar2.setImageDrawable(review.star2Image.resolve(requireContext()))
                ratingStar3.setImageDrawable(review.star3Image.resolve(requireContext()))
                ratingStar4.setImageDrawable(review.star4Image.resolve(requireContext()))
                ratingStar5.setImageDrawable(review.star5Image.resolve(requireContext()))
            }

            // Internal appointments
            listAppts.run {
                // Item cards are rebuilt from scratch on every render. Without this clear, each
                // state update would append a duplicate set of cards.
                removeAllViews()
                uiModel.internalApptsInfo.forEach { internalApptInfo: UiModel.MainContent.InternalApptInfo ->
                    LayoutInflater.from(context).inflate(
                        R.layout.item_appointments,
                        this,
                        false
                    ).let { view: View -> ItemAppointmentsBinding.bind(view) }.run {
                        // Inflated with attachToRoot false so the binding can be filled first. The
                        // card is added explicitly with addView at the end.
                        idStaff.setInput(internalApptInfo.barberName)
                        idServices.setInput(internalApptInfo.serviceNames)
                        idDate.setInput(internalApptInfo.serviceTimeText)
                        // The confirmation code is written into the view named idUsername.
                        idUsername.text = internalApptInfo.confirmationCode
                        idPrice.run{
                            val price: Text? = internalApptInfo.tipText
                            if (price == null) {
                                isVisible = false
                            } else {
                                isVisible = true
                                // The unfilled style is applied before the tip text is set.
                                setFilled(false)
                                setInput(price)
                                // isTipClickable is always false here, so the tip row is
                                // rendered disabled.
                                isEnabled = internalApptInfo.isTipClickable
                            }
                        }
                        // The button is named buttonRebook, but it adds the item to the
                        // calendar rather than rebooking.
                        buttonRebook.setOnClickListener {
                            viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.AddToCalendar(internalApptInfo.apptId))
                        }
                        addView(root)
                    }
                }
            }

            // Ending costs card
            val notLoading: Boolean = !uiModel.isLoading
            // While the view model reports loading, the cost rows and promo controls are made
            // non-tappable, so no new taps are sent until loading ends.
            previousPrice.tappable = notLoading
            textMoneyTaxesInfo.tappable = notLoading
            textMoneyServiceFeeInfo.tappable = notLoading
            puntaTotalPrice.tappable = notLoading
            cardAppliedPromoCode.tappable = notLoading
            totalPaid.tappable = notLoading
            addPromoLayout.tappable = notLoading
            itemDiscount.tappable = notLoading

            val costsInfo: UiModel.MainContent.CostsInfo = uiModel.costsInfo
            // previousPrice shows the summed per-item fees, before any discount.
            previousPrice.setInput(costsInfo.paymentSubtotal)
            val taxesInfo: UiModel.MainContent.CostsInfo.TaxesInfo = costsInfo.taxesInfo
            textMoneyTaxesInfo.run {
                setInput(taxesInfo.paymentTaxes)
                isVisible = taxesInfo.showTaxes
            }
            layoutBreakdown.run {
                removeAllViews()
                // The arrow uses isInvisible rather than isVisible, so a hidden arrow still keeps
                // its space and the row does not shift.
                textMoneyTaxesInfo.showMore.isInvisible = !taxesInfo.showTaxesDetailsArrowIcon
                // The breakdown is cleared on every render and refilled only when expanded.
                // Toggling collapses it by producing no rows, not by hiding them.
                if (taxesInfo.taxesExpanded) {
                    taxesInfo.taxes.forEach { (taxName: String, price: Text) ->
                        RowInput(root.context).apply {
                            setLabel(taxName)
                            setInput(price)
                            setTextSize(R.dimen.subtitle6)
                            // Margins are read from the fragment's resources, because inside apply
                            // the receiver is the new RowInput.
                            val fragmentResources = this@AppointmentDetailsFragment.resources
                            // Each tax row wraps its content, with left, top and right margins of
                            // 8, 4 and 6 dimension units and no bottom margin.
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                setMargins(
                                    fragmentResources.getDimension(R.dimen.dimen_8).toInt(),
                                    fragmentResources.getDimension(R.dimen.dimen_4).toInt(),
                                    fragmentResources.getDimension(R.dimen.dimen_6).toInt(),
                                    0
                                )
                            }
                        }.also { addView(it) }
                    }
                }
            }
            textMoneyServiceFeeInfo.run{
                // The fee text is set even when the row is hidden for a zero fee.
                this.setInput(costsInfo.paymentFees)
                isVisible = costsInfo.showFees
            }
            puntaTotalPrice.run {
                val total: Text? = costsInfo.paymentTotal
                // A null total hides the row. Style and text are applied only when a total is
                // present.
                isVisible = total != null
                if (total != null) {
                    setFilled(false)
                    setInput(total)
                }
            }
            itemPromoApplied.run {
                // The amount is written even while hidden. It shows as a minus in the secondary
                // colour.
                isVisible = costsInfo.showMembershipDiscount
                setInput(costsInfo.membershipDiscountAmount)
            }
            itemDiscount.run {
                // A zero discount hides the row and leaves its previous text untouched.
                isVisible = costsInfo.discountEnabled
                if (costsInfo.discountEnabled) {
                    setInput(costsInfo.discountInfo)
                }
            }
            costsInfo.promoInfo.let { promo: UiModel.MainContent.CostsInfo.PromoInfo ->
                addPromoLayout.isVisible = promo.showAddPromo
                cardAppliedPromoCode.run {
                    isVisible = promo.showPromoCode
                    setInput(promo.promoCodeValue)
                    // Disabling the card blocks the remove-promo click set in onViewCreated once
                    // any payment is paid.
                    isEnabled = promo.canRemovePromo
                    if (promo.canRemovePromo) {
                        // The remove icon is only set and never cleared, so a later render with
                        // removal disabled keeps any icon already set.
                        setShowMoreImage(
                            Image.TintedImage(
                                Image.ResImage(R.drawable.ic_remove_promo),
                                Color.ThemeColor(R.attr.colorOnSurfaceVariant)
                            )
                        )
                    }
                }
                loadingPromo.run {
                    // The spinner's visibility and its animation follow the same flag.
                    isVisible = promo.isProcessingPromo
                    setLoading(promo.isProcessingPromo)
                }
            }
            // totalPaid shows the subtotal minus the discount, not costs.total. That total goes
            // into puntaTotalPrice.
            totalPaid.setInput(costsInfo.discounts)
            // Visible only when the shop has a referral program and the user is signed in.
            referralCard.isVisible = uiModel.referralProgramInfo.showReferral

            // Payment info
            val paymentSourceInfo: UiModel.MainContent.PaymentSourceInfo = uiModel.paymentSourceInfo
            // A cancelled order hides the first card even when a source exists. A null source
            // leaves the card's last set source in place.
            cardPaymentGiftCard.run {
                isVisible = paymentSourceInfo.showPaymentSource
                paymentSourceInfo.paymentSource?.let{
                    setPaymentSource(it)
                }
                // Both cards reuse the same heading text, which is singular or plural by the item
                // count.
                paymentInfo.text = paymentSourceInfo.paymentInfoText.resolve(requireContext())
                paymentInfo.isVisible = paymentSourceInfo.showPaymentInfoText
            }
            // The second card shows whenever a second payment maps to a source, even for a
            // cancelled order.
            cardPaymentCredit.run {
                isVisible = paymentSourceInfo.showAdditionalPaymentSource
                paymentSourceInfo.additionalPaymentSource?.let {
                    setPaymentSource(it)
                }
                paymentInfo.text = paymentSourceInfo.paymentInfoText.resolve(requireContext())
                // The second card's info text depends only on whether anything is paid. The source
                // type does not matter here.
                paymentInfo.isVisible = paymentSourceInfo.showAdditionalPaymentInfoText
            }

            // Footer info
            val buttonsVisibilityInfo: UiModel.MainContent.ActionButtonsInfoFooter = uiModel.actionButtonsInfoFooter
            // These three flags come from the cancelled status, the start-time check and the item
            // count computed in the mapping above.
            cancelApptButton.isVisible = buttonsVisibilityInfo.showCancel
            rebookApptButton.isVisible = buttonsVisibilityInfo.showRebook
            rescheduleApptButton.isVisible = buttonsVisibilityInfo.showRescheduleButton
        }
    }

    // Hides the header image and its overlay, optionally animating the change.
    private fun hideHeaderViews(binding: FragmentAppointmentDetailsBinding, animate: Boolean) {
        // Passing null uses the default transition, so the next visibility change within
        // headerLayout is animated.
        if (animate) TransitionManager.beginDelayedTransition(binding.headerLayout, null)
        binding.header.isVisible = false
        binding.headerOverlay.isVisible = false
    }

    /**
     * The amount is wrapped in Money with the shop currency and formatted as plain text. It is
     * used for the subtotal, taxes, fees and total.
     */
    private fun moneyText(currency: Currency, cents: Long): Text = Text.PlainText(Money(currency, cents).format())

    // What came off the order: shown as a minus amount in the secondary colour.
    private fun coloredMoneyText(money: Money): Text =
        Text.ColoredText(Color.ThemeColor(R.attr.colorSecondary), Text.PlainText("-" + money.format()))
    //endregion

    //region PROCESSING
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These listeners are set once per view and never again in render. Their enabled and
        // tappable state is what render changes.
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            cancelButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.Back) }
            iconLocation.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.GetShopDirections) }
            // The tap sends ToggleTaxes. The expanded flag returns in state as areTaxesUiExpanded,
            // which controls the breakdown rows.
            textMoneyTaxesInfo.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.ToggleTaxes) }
            // The tap reaches the view model only while the card is enabled. That holds only while
            // nothing is paid.
            cardAppliedPromoCode.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.PromoRemoveCode) }
            addPromoLayout.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.PromoAddCode) }
            rescheduleApptButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.Reschedule) }
            cancelApptButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.Cancel) }
            rebookApptButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.Rebook) }
            referralCard.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ViewClickedMsg.ReferralProgram) }
        }
    }

    /**
     * The base insets are applied first. The root then gets edge-to-edge padding.
     */
    override fun applyInsetsToViews() {
        super.applyInsetsToViews()
        binding.root.addPaddingEdgeToEdge()
    }
    //endregion

    //region TOOTHPICK
    override fun getModules(): Array<Module> = super.getModules() +
        AppointmentDetailsModule(this)
    //endregion

    companion object
}
