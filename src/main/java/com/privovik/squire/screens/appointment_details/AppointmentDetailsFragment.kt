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
import com.privovik.common.insets.applyInsetsPadding
import com.privovik.common.presentation.fragments.FragmentAnimation
import com.privovik.common.presentation.fragments.FragmentTransition
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.time.ShopDateTime
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.MoneyUtils
import com.privovik.common.utils.tappable
import com.privovik.common.utils.timeText
import com.privovik.common.utils.toOrdinalString
import com.privovik.common.utils.viewBindingFragment
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthState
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
import java.util.Currency
import toothpick.config.Module
import transition.Transitions

class AppointmentDetailsFragment : FlowContainerFragment<AppointmentDetails.State, AppointmentDetails.Msg, AppointmentDetails.Deps>(
    R.layout.fragment_appointment_details
){

    //region LIFECYCLE
    override val transition: FragmentTransition = FragmentTransition.rightSlide
    override val animation = FragmentAnimation.Modal

    override val viewModel: AppointmentDetailsViewModel by viewModel()
    //endregion

    //region VIEWS
    private val binding: FragmentAppointmentDetailsBinding by viewBindingFragment(FragmentAppointmentDetailsBinding::bind)
    //endregion

    //region ARGS
    internal var appointmentDetailsArgs: AppointmentDetailsArgs by FragmentArgumentDelegate()
    //endregion

    override val retryAction: () -> Unit = { viewModel.dispatch(AppointmentDetails.Msg.RetryClicked) }

    //region RENDERING
    override fun renderState(uiState: AppointmentDetails.State): Unit = with(binding) {
        // A null bookingOrder means nothing has loaded yet. That case maps to the first-loading
        // model, which hides the content and shows only the spinner.
        val uiModel: UiModel = uiState.bookingOrder?.let { state: BookingOrder.Booked ->
            val bookedItems: List<BookingOrder.ApptItem.BookedItem> = state.items
            val apptPlural: Boolean = bookedItems.size > 1
            val shop: Shop = state.shop
            val shopPhone: String? = shop.phone?.let {
                // The shop phone is formatted in national style. It is appended below the address,
                // and either part is dropped when null.
                PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            }
            val address: String = listOfNotNull(shop.address, shopPhone)
                .joinToString("\n")

            val headerInfo: UiModel.MainContent.HeaderInfo = UiModel.MainContent.HeaderInfo(
                photoUrl = shop.staticMapUrl,
                placeId = shop.shopId,
                shopName = Text.PlainText(shop.shopName),
                addressDisablingText = state.isCanceled,
                upcomingAppointment = Text.ResText(if (apptPlural) R.string.appointments else R.string.appointment),
                enableLocation = !state.isCanceled,
                address = Text.PlainText(address),
                preOrderInfo = Text.ResText(if (apptPlural) R.string.pre_order_total else R.string.pre_order_subtotal)
            )

            // first() throws on an empty list, so this relies on a Booked order always carrying at
            // least one item. The rating shown for the whole order comes from the first item and
            // its barber.
            val ratingInfo: UiModel.MainContent.RatingInfo = bookedItems.first().let { first: BookingOrder.ApptItem.BookedItem ->
                val ratingInfo: BookingOrder.ApptItem.BookedItem.RatingInfo = first.ratingInfo
                val clientReviewsEnabled: Boolean = shop.settings.clientReviewsEnabled == true

                val fullRatingIcon: Image.TintedImage = Image.TintedImage(
                    Color.ThemeColor(R.attr.colorPrimary),
                    Image.ResImage(R.drawable.ic_rating)
                )
                val emptyRatingIcon: Image.TintedImage = Image.TintedImage(
                    Color.AlphaColor(0.5f, Color.ThemeColor(R.attr.colorOnSurface)),
                    Image.ResImage(R.drawable.ic_rating)
                )

                val currentRating: Int? = uiState.localApptReview?.rating
                val barber: Barber? = first.barber
                // The rate prompt needs reviews enabled both in the state and in the shop
                // settings. The item must also allow rating, have no local review yet, and have a
                // barber to rate.
                val mustInformRate: Boolean = uiState.clientReviewsEnabled && clientReviewsEnabled &&
                    ratingInfo.canRate && currentRating == null && barber != null

                // A review made locally in this session takes priority over the server's rating.
                // Nothing is shown when either review switch is off, even if a rating exists.
                val ratingDetailsInfo: UiModel.MainContent.RatingInfo.CurrentRatingInfo? = (currentRating ?: ratingInfo.rating)?.takeIf {
                    uiState.clientReviewsEnabled && clientReviewsEnabled
                }?.let { rating: Int ->
                    val ratingDescription = Text.ResPluralText(R.plurals.rating_rate_value, rating)
                    // An empty string falls back to the avatar's placeholder when the barber or
                    // person is missing.
                    val name: String = barber?.person?.initials ?: ""

                    UiModel.MainContent.RatingInfo.CurrentRatingInfo(
                        ratingDescription = ratingDescription,
                        barberImageUrl = barber?.photo,
                        barberInitials = name,
                        star1 = if(rating >= 1) fullRatingIcon else emptyRatingIcon,
                        star2 = if(rating >= 2) fullRatingIcon else emptyRatingIcon,
                        star3 = if(rating >= 3) fullRatingIcon else emptyRatingIcon,
                        star4 = if(rating >= 4) fullRatingIcon else emptyRatingIcon,
                        star5 = if(rating >= 5) fullRatingIcon else emptyRatingIcon,
                    )
                }
                UiModel.MainContent.RatingInfo(
                    canShowRating = mustInformRate,
                    currentRatingInfo = ratingDetailsInfo
                )
            }

            val currency: Currency = shop.currency
            val appointments: List<UiModel.MainContent.InternalApptInfo> = bookedItems.map { item: BookingOrder.ApptItem.BookedItem ->
                val price: Text.ColoredText = Text.ColoredText(
                    Color.ThemeColor(R.attr.textColorPrimary),
                    Text.PlainText(Money(currency, item.prices.price.cents).formatWith(MoneyUtils.moneyFormatterWithDigits))
                )
                val barber: Barber? = item.barber
                val name: String = barber?.person?.fullName ?: ""
                val services: String = item.services.joinToString { it.name }
                val time: ShopDateTime = item.time
                val textTime: Text = Text.TemporalText(
                    time,
                    R.string.formatDatePattern,
                    listOf<Text>(Text.PlainText(time.dayOfMonth.toOrdinalString()), time.timeText(8))
                )

                UiModel.MainContent.InternalApptInfo(
                    id = item.id,
                    barberName = name,
                    services = services,
                    time = textTime,
                    clientName = item.clientName,
                    price = price,
                    priceDiscounted = false,
                )
            }

            // Despite the name, this sums each booked item's basePrice, not tips; it is shown as
            // the pre-discount "previous" price. Two items of 2500 and 1500 cents give 4000.
            val totalTips: Long = bookedItems.fold(0L) { acum, iter -> acum + iter.prices.basePrice.cents }
            val costs: BookingOrder.Costs = state.costs
            val taxesCents: Long = costs.taxes.total.cents
            val taxes: List<Pair<String, Text>> = costs.taxes.items.map { it.name to moneyText(currency, it.amount.cents) }
            val feesCents: Long = costs.fees.amount.cents
            val discount: Money = costs.discount.amount
            // Subtotal minus discount, shown in the totalPaid row. A subtotal of 4000 cents with a
            // 500-cent discount gives 3500. This can go below zero if the discount exceeds the
            // subtotal.
            val discountedCents: Long = costs.subtotal.amount.cents - discount.cents
            val total: Text.ColoredText = Text.ColoredText(
                Color.ThemeColor(R.attr.accent),
                moneyText(currency, costs.total.amount.cents)
            )
            val credit: Money = costs.credit.applied.amount
            val promoCode: Money = costs.promoCode.amount
            val paymentInfo: BookingOrder.PaymentInfo = state.paymentInfo
            val costsInfo: UiModel.MainContent.CostsInfo = UiModel.MainContent.CostsInfo(
                pricePrevious = moneyText(currency, totalTips),
                taxes = UiModel.MainContent.CostsInfo.TaxesInfo(
                    price = moneyText(currency, taxesCents),
                    hasPrice = taxesCents > 0L,
                    canLook = taxes.isNotEmpty(),
                    taxes = taxes,
                    areTaxesUiExpanded = uiState.areTaxesUiExpanded,
                ),
                fees = moneyText(currency, feesCents),
                showFees = feesCents > 0L,
                discounts = moneyText(currency, discountedCents),
                total = total,
                hasPromoInfo = credit.isNonZero,
                promoInfo = coloredMoneyText(credit),
                discountInfo = coloredMoneyText(discount),
                discountEnabled = discount.isNonZero,
                promoEnabledInfo = UiModel.MainContent.CostsInfo.PromoInfo(
                    isPliable = state.promoAllowed,
                    enabled = promoCode.isNonZero,
                    enabledPromo = !paymentInfo.payments.any { it.isPaid },
                    feeInfo = coloredMoneyText(promoCode),
                    promoProcessing = uiState.isProcessingPromo
                )
            )

            val payments = paymentInfo.payments
            // Only the first two payments are rendered, in two fixed cards. Any further payments
            // are not shown.
            val firstSource: RowPayment.PaymentSource? = payments.firstOrNull()?.paymentSource()
            val secondSource: RowPayment.PaymentSource? = payments.getOrNull(1)?.paymentSource()
            val anyPaid: Boolean = payments.any { it.isPaid }
            val paymentsInfo = UiModel.MainContent.PaymentSourceInfo(
                source = firstSource,
                visualization = firstSource != null && !state.isCanceled,
                giftCardInvolved = firstSource?.type != RowPayment.UiPaymentType.GIFTCARD && !anyPaid,
                promoTitle = Text.ResText(if (bookedItems.size > 1) R.string.payment_methods_heading else R.string.payment_method_heading),
                paymentSource = secondSource,
                visualizePayment = secondSource != null,
                multiplePromos = !anyPaid
            )

            // The booking counts as past when the first item's time is before now in the shop's
            // own zone, not the device's. Only the first item is checked, so a multi-item booking
            // is judged by its first item alone.
            val mustBeCanceled: Boolean = bookedItems.first().time < ShopDateTime.now(shop.zoneId)
            UiModel.MainContent(
                isLoading = uiState.isLoading,
                headerInfo = headerInfo,
                ratingInfo = ratingInfo,
                apptsInfo = appointments,
                costsInfo = costsInfo,
                referralProgramInfo = UiModel.MainContent.ReferralProgramInfo(
                    show = shop.clientReferralProgram != null && uiState.authState is AuthState.SignedIn
                ),
                paymentInfo = paymentsInfo,
                actionButtonsInfo = UiModel.MainContent.ActionButtonsInfoFooter(
                    cancelButton = !state.isCanceled && !mustBeCanceled,
                    rebookOnly = state.isCanceled || mustBeCanceled,
                    reschedule = !state.isCanceled && !mustBeCanceled && bookedItems.size <= 1,
                )
            )

        }?: UiModel.MainContentFirstLoading

        // During a later reload, isLoading stays in MainContent, so the content remains visible
        // and only the cost rows stop being tappable.
        val firstLoading: Boolean = uiModel is UiModel.MainContentFirstLoading
        loadingAppts.isVisible = firstLoading
        loadingAppts.isLoading = firstLoading
        contentView.isVisible = !firstLoading

        if (uiModel is UiModel.MainContent) {
            // Header
            val headerInfo: UiModel.MainContent.HeaderInfo = uiModel.headerInfo
            val context: Context = requireContext()
            when {
                // Without a map URL the header is hidden immediately and without animation. On a
                // load failure it is hidden with a delayed transition, and the overlay appears
                // only after a successful load.
                !headerInfo.photoUrl.isNullOrEmpty() -> {
                    Glide.with(header)
                        .load(headerInfo.photoUrl)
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
            shopName.text = headerInfo.shopName.map(context)
            cancelped.run {
                isVisible = headerInfo.addressDisablingText
                text = headerInfo.upcomingAppointment.map(context)
            }
            address.run{
                isVisible = headerInfo.enableLocation
                iconLocation.isVisible = headerInfo.enableLocation
                text = headerInfo.address.map(context)
            }
            preOrderInfo.text = headerInfo.preOrderInfo.map(context)

            // Ratings
            val ratingInfo: UiModel.MainContent.RatingInfo = uiModel.ratingInfo
            ratingLayout.run {
                this.isVisible = ratingInfo.canShowRating
                // The listener is reassigned on every render. This is harmless, since it always
                // dispatches the same message.
                setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.RateClicked) }
            }
            ratingDetails.isVisible = ratingInfo.currentRatingInfo != null
            ratingInfo.currentRatingInfo?.let { review: UiModel.MainContent.RatingInfo.CurrentRatingInfo ->
                ratingText.text = review.ratingDescription.map(requireContext())
                imageStaff.state = SquireAvatarView.State.Load(
                    review.barberInitials,
                    review.barberImageUrl?.base
                )
                ratingStar1.setImageDrawable(review.star1.set(requireContext()))
                ratingStar2.setImageDrawable(review.star2.set(requireContext()))
                ratingStar3.setImageDrawable(review.star3.set(requireContext()))
                ratingStar4.setImageDrawable(review.star4.set(requireContext()))
                ratingStar5.setImageDrawable(review.star5.set(requireContext()))
            }

            // Internal appointments
            listAppts.run {
                // The list is rebuilt from scratch on every render. Without the clear, each state
                // emission would append duplicate rows.
                removeAllViews()
                uiModel.apptsInfo.forEach { internalApptInfo: UiModel.MainContent.InternalApptInfo ->
                    LayoutInflater.from(context).inflate(
                        R.layout.item_appointments,
                        this,
                        false
                    ).let { view: View -> ItemAppointmentsBinding.bind(view) }.run {
                        idStaff.setInput(internalApptInfo.barberName)
                        idServices.setInput(internalApptInfo.services)
                        idDate.setInput(internalApptInfo.time)
                        idUsername.text = internalApptInfo.clientName
                        idPrice.run{
                            val price: Text? = internalApptInfo.price
                            if (price == null) {
                                isVisible = false
                            } else {
                                isVisible = true
                                setFilled(false)
                                setInput(price)
                                // priceDiscounted is always false here, so the price row is
                                // rendered disabled.
                                isEnabled = internalApptInfo.priceDiscounted
                            }
                        }
                        // The button is named buttonRebook, but it sends the item-level
                        // ApptClicked message rather than RebookClicked.
                        buttonRebook.setOnClickListener {
                            viewModel.dispatch(AppointmentDetails.Msg.ApptClicked(internalApptInfo))
                        }
                        addView(root)
                    }
                }
            }

            // Ending costs card
            val notLoading: Boolean = !uiModel.isLoading
            previousPrice.tappable = notLoading
            textMoneyTaxesInfo.tappable = notLoading
            textMoneyServiceFeeInfo.tappable = notLoading
            puntaTotalPrice.tappable = notLoading
            cardAppliedPromoCode.tappable = notLoading
            totalPaid.tappable = notLoading
            addPromoLayout.tappable = notLoading
            itemDiscount.tappable = notLoading

            val costsInfo: UiModel.MainContent.CostsInfo = uiModel.costsInfo
            previousPrice.setInput(costsInfo.pricePrevious)
            val taxesInfo: UiModel.MainContent.CostsInfo.TaxesInfo = costsInfo.taxes
            textMoneyTaxesInfo.run {
                setInput(taxesInfo.price)
                isVisible = taxesInfo.hasPrice
            }
            layoutBreakdown.run {
                // Tax breakdown rows are cleared and re-added on each render, and only when the
                // expanded flag is set. Collapsing simply leaves the container empty.
                removeAllViews()
                // Invisible rather than gone, so the taxes row keeps its layout when there is no
                // breakdown to show.
                textMoneyTaxesInfo.showMore.isInvisible = !taxesInfo.canLook
                if (taxesInfo.areTaxesUiExpanded) {
                    taxesInfo.taxes.forEach { (taxName: String, price: Text) ->
                        RowInput(root.context).apply {
                            setLabel(taxName)
                            setInput(price)
                            setTextSize(R.dimen.subtitle6)
                            // Margins come from the fragment's resources because, inside apply,
                            // this refers to the RowInput.
                            val fragmentResources = this@AppointmentDetailsFragment.resources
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
                this.setInput(costsInfo.fees)
                isVisible = costsInfo.showFees
            }
            puntaTotalPrice.run {
                val total: Text? = costsInfo.total
                isVisible = total != null
                if (total != null) {
                    setFilled(false)
                    setInput(total)
                }
            }
            itemPromoApplied.run {
                isVisible = costsInfo.hasPromoInfo
                setInput(costsInfo.promoInfo)
            }
            itemDiscount.run {
                isVisible = costsInfo.discountEnabled
                if (costsInfo.discountEnabled) {
                    setInput(costsInfo.discountInfo)
                }
            }
            costsInfo.promoEnabledInfo.let { promo: UiModel.MainContent.CostsInfo.PromoInfo ->
                addPromoLayout.isVisible = promo.isPliable
                cardAppliedPromoCode.run {
                    isVisible = promo.enabled
                    setInput(promo.feeInfo)
                    isEnabled = promo.enabledPromo
                    if (promo.enabledPromo) {
                        // The end icon is only set and never cleared, so a later render with
                        // removal disabled keeps any icon already set.
                        setEndIcon(
                            Image.TintedImage(
                                Color.ThemeColor(R.attr.colorIconTint),
                                Image.ResImage(R.drawable.ic_remove_promo)
                            )
                        )
                    }
                }
                loadingPromo.run {
                    isVisible = promo.promoProcessing
                    isLoading = promo.promoProcessing
                }
            }
            totalPaid.setInput(costsInfo.discounts)
            referralCard.isVisible = uiModel.referralProgramInfo.show

            // Payment info
            val paymentSourceInfo: UiModel.MainContent.PaymentSourceInfo = uiModel.paymentInfo
            cardPaymentGiftCard.run {
                isVisible = paymentSourceInfo.visualization
                paymentSourceInfo.source?.let{
                    setPaymentSource(it)
                }
                paymentInfo.text = paymentSourceInfo.promoTitle.map(requireContext())
                paymentInfo.isVisible = paymentSourceInfo.giftCardInvolved
            }
            cardPaymentCredit.run {
                isVisible = paymentSourceInfo.visualizePayment
                paymentSourceInfo.paymentSource?.let {
                    setPaymentSource(it)
                }
                paymentInfo.text = paymentSourceInfo.promoTitle.map(requireContext())
                paymentInfo.isVisible = paymentSourceInfo.multiplePromos
            }

            // Footer info
            val buttonsVisibilityInfo: UiModel.MainContent.ActionButtonsInfoFooter = uiModel.actionButtonsInfo
            cancelApptButton.isVisible = buttonsVisibilityInfo.cancelButton
            rebookApptButton.isVisible = buttonsVisibilityInfo.rebookOnly
            rescheduleApptButton.isVisible = buttonsVisibilityInfo.reschedule
        }
    }

    // Hides the header image and its overlay, optionally animating the change.
    private fun hideHeaderViews(binding: FragmentAppointmentDetailsBinding, animate: Boolean) {
        // The transition must begin before the visibility changes, so that those changes are what
        // gets animated.
        if (animate) Transitions.beginDelayed(binding.headerLayout, null)
        binding.header.isVisible = false
        binding.headerOverlay.isVisible = false
    }
    //endregion

    //region PROCESSING
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            cancelButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.CloseClicked) }
            iconLocation.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.DirectionsClicked) }
            textMoneyTaxesInfo.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.TaxesClicked) }
            cardAppliedPromoCode.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.PromoClicked) }
            addPromoLayout.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.AddPromoClicked) }
            rescheduleApptButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.RescheduleClicked) }
            cancelApptButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.CancelClicked) }
            rebookApptButton.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.RebookClicked) }
            referralCard.setOnClickListener { viewModel.dispatch(AppointmentDetails.Msg.ReferralClicked) }
        }
    }

    override fun applyRootInsets() {
        super.applyRootInsets()
        // Insets are applied as padding on the binding root, after the base class handles its own
        // inset logic.
        binding.root.applyInsetsPadding()
    }
    //endregion

    //region TOOTHPICK
    override fun getModules(): Array<out Module> = super.getModules() +
        AppointmentDetailsModule(this)
    //endregion

    companion object
}
