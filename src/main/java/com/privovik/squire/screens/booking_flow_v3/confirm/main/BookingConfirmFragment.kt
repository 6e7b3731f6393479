/*
 * Shows the booking confirmation as a bottom sheet whose content is a single recycler list rebuilt
 * from scratch on every state passed to render. Each pass turns the state into ordered rows: shop,
 * payment method, optional contact details, price breakdown with discounts, the book button and
 * the terms row. It then updates the sheet's top-right control, its height mode and any pending
 * dismissal. Input flows back the other way: the row delegates, the swipe helper and the tap
 * handling set up in onViewCreated send BookingConfirm.Msg values to confirmViewModel, which the
 * viewModel override also returns.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import appbarlift.LiftOnLayoutChangeListener
import appbarlift.LiftOnScrollListener
import com.privovik.common.lifecycleVar
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.ExpandedBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.WrapContentHeightBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.common.presentation.fragments.delegates.FragmentButtonOrLoadingDelegate
import com.privovik.common.presentation.fragments.delegates.fragmentButtonOrLoadingDelegate
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.AssertionException
import com.privovik.common.utils.context
import com.privovik.common.utils.hideKeyboard
import com.privovik.common.utils.viewBinding
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.data.features.cart.api.PromoResponse
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentBookingConfirmBinding
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmPaymentMethodListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmPaymentMethodLoadingListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmShopInfoListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmShopInfoLoadingListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmSummaryAddCodeListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmTermsOfServiceListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformationListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.LeftRightTextsWithIconListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.PromoOrGiftCardListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.SwipeToDeleteDiscountTouchHelper
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.bookingConfirmContactInfoDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.bookingConfirmPaymentMethodDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.bookingConfirmPaymentMethodLoadingDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.bookingConfirmShopInfoListItemDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.bookingConfirmShopInfoLoadingListItemDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.bookingConfirmSummaryAddCodeDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.bookingConfirmTermsOfServiceDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.contactInformationDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.leftRightTextsWithIconListItemDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.promoOrGiftCardItemDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.main.data.BookingConfirmMapper
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.TopGap
import com.privovik.squireui.list.delegates.LeftRightTextsListItem
import com.privovik.squireui.list.delegates.LeftRightTextsLoadingListItem
import com.privovik.squireui.list.delegates.PrimaryButtonListItem
import com.privovik.squireui.list.delegates.TextBlockListItem
import com.privovik.squireui.list.delegates.leftRightTextsItemDelegate
import com.privovik.squireui.list.delegates.leftRightTextsLoadingItemDelegate
import com.privovik.squireui.list.delegates.primaryButtonItemDelegate
import com.privovik.squireui.list.delegates.textBlockDelegate
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

class BookingConfirmFragment :
    BottomSheetFragment<BookingConfirm.State, BookingConfirm.Msg, BookingConfirm.Deps>(layoutId = R.layout.fragment_booking_confirm) {
    private val confirmViewModel: BookingConfirmViewModel by viewModel()

    /**
     * Bound through requireView(), so the binding can only be created while the fragment has a
     * view.
     */
    private val binding: FragmentBookingConfirmBinding by viewBinding {
        FragmentBookingConfirmBinding.bind(requireView())
    }

    /**
     * Both appearances are created once on first use and then reused; createViewDragHelper starts
     * with the wrap-content one, and render switches between them when the fullscreen flag
     * changes.
     */
    private val wrapContentAppearance by lazy { WrapContentHeightBottomSheetAppearance() }
    private val expandedAppearance by lazy { ExpandedBottomSheetAppearance() }

    /**
     * Drives the close button and the loading widget as one slot; render chooses whether it shows
     * the button, loading or success from state.topRightAction.
     */
    private val buttonOrLoadingDelegate: FragmentButtonOrLoadingDelegate by fragmentButtonOrLoadingDelegate(
        this,
        { binding.closeButton },
        { binding.loadingWidget },
    )

    /**
     * Last fullscreen value handed to the sheet. It starts as null, so the first render always
     * differs from it and applies an appearance.
     */
    private var fullscreenState: Boolean? by lifecycleVar(initial = { null })
    /**
     * Pending appearance switch started by render. It is cancelled before a new switch starts and
     * by the onDestroy callback given to lifecycleVar.
     */
    private var fullscreenAnimJob: Job? by lifecycleVar(onDestroy = { it?.cancel() })

    /**
     * Builds the Deps around this fragment; the createDeps() override below only invokes it.
     */
    private val createDeps: () -> BookingConfirm.Deps = { BookingConfirm.Deps(this) }

    override fun render(state: BookingConfirm.State) {
        // An Idle yourInformation skips the whole pass. The list, drag indicator, top-right
        // control, sheet height and any pending dismissScreen stay untouched until a later state
        // is not Idle.
        if (state.yourInformation is BookingConfirm.YourInformation.Idle) return

        val adapterItems = mutableListOf<SquireListItem>()
        // True when no child is loading. It gates interactivity for rows, edit options and the
        // drag indicator.
        val isInteractive = !state.childLoading

        // Shop information section
        val bookingInfo = state.bookingInfo
        // The shop row is a skeleton while initialLoading is set. Once loading ends the shop is
        // force-unwrapped, so a loaded state without a shop throws NullPointerException here.
        if (state.initialLoading) {
            adapterItems += BookingConfirmShopInfoLoadingListItem(emptyList())
        } else {
            val shop = bookingInfo.orderSelection.shop!!
            val location = shop.displayName(false)
            // Only the first photo is used; with no photos imageUrl is null.
            val photo = shop.photos.firstOrNull()

            adapterItems += BookingConfirmShopInfoListItem(
                shopId = "SHOP_INFO",
                infoDisplayMode = location,
                imageUrl = photo?.url,
                iconRes = R.drawable.ic_booking_confirm_shop,
                location = shop.address.formattedAddress(),
                decorations = listOf(TopGap.Default, BottomGap.Small),
            )
        }

        // Payment methods section
        adapterItems += TextBlockListItem(
            id = "payment_method_title",
            decorations = listOf(BottomGap.Medium),
            text = Text.ColoredText(
                color = Color.ThemeColor(R.attr.textColorPrimary),
                text = Text.AppearanceText(
                    appearance = R.style.TextAppearance_Squire_ConfirmTitle,
                    text = Text.ResText(R.string.booking_confirm_payment_method)
                )
            )
        )

        val paymentMethods = state.paymentMethodsInfo

        // Adds every method from getPaymentMethods() as an unselected row, plus the row for adding
        // a credit or debit card. It reads paymentMethods and isInteractive from render and
        // appends straight to adapterItems. It is only called after initial loading, when nothing
        // is selected, no card is being created and cards are not loading.
        fun addPaymentMethodsList() {
            val customerPaymentMethods = paymentMethods.getPaymentMethods()
            val paymentMethodsItems = customerPaymentMethods.map {
                BookingConfirmMapper.toListItem(it, selected = false, interactive = isInteractive)
            }.toMutableList()

            // If pay in person is an available option, put it at the end
            val index = if (customerPaymentMethods.any { it is PaymentMethod.PayInPerson }) {
                paymentMethodsItems.size - 1
            } else {
                paymentMethodsItems.size
            }

            // Add new payment method button
            paymentMethodsItems.add(
                index,
                BookingConfirmPaymentMethodListItem(
                    id = "CREDIT_DEBIT_CARD",
                    decorations = BottomGap.Default,
                    iconImage = Image.ResImage(R.drawable.ic_booking_confirm_card),
                    title = Text.ResText(R.string.booking_confirm_credit_debit_card),
                    padded = false,
                    interactive = isInteractive,
                )
            )

            adapterItems += paymentMethodsItems
        }

        // Payment section precedence: a skeleton during initial loading; then a card being
        // created; then, when nothing is selected, either the full list or a skeleton while cards
        // load; otherwise the selected method alone as a single selected row.
        if (state.initialLoading) {
            adapterItems += BookingConfirmPaymentMethodLoadingListItem()
        } else {
            if (paymentMethods.cardInCreation != null) {
                // A card in creation is shown as a selected StripeCard with a fixed id and is
                // never interactive, whatever childLoading is.
                adapterItems += BookingConfirmMapper.toListItem(
                    PaymentMethod.StripeCard("CARD_IN_CREATION"),
                    selected = true,
                    interactive = false
                )
            } else {
                when (paymentMethods.selectedPaymentMethod) {
                    null -> {
                        if (paymentMethods.paymentCardsLoading) {
                            adapterItems += BookingConfirmPaymentMethodLoadingListItem()
                        } else {
                            addPaymentMethodsList()
                        }
                    }
                    else -> {
                        // This branch only runs for a non-null selection. Once a method is
                        // selected, the other methods and the add-card row are not listed.
                        adapterItems += BookingConfirmMapper.toListItem(
                            paymentMethods.selectedPaymentMethod!!,
                            selected = true,
                            interactive = isInteractive
                        )
                    }
                }
            }
        }

        // Your information section
        val yourInformation = state.yourInformation
        // Contact info is requested only once loading is done. New customers paying with Google
        // Pay are excluded.
        val isContactInformationMissing = !state.initialLoading && (
                (yourInformation is BookingConfirm.YourInformation.ExistedMissingInfo)
                        || (yourInformation is BookingConfirm.YourInformation.New &&
                        paymentMethods.selectedPaymentMethod !is PaymentMethod.GooglePay))
        // Besides adding the title and the contact row, this flag decides whether the add-code row
        // further down gets its own top gap.
        if (isContactInformationMissing) {
            adapterItems += TextBlockListItem(
                id = "your_info_title",
                decorations = listOf(TopGap.Default, BottomGap.Medium),
                text = Text.ColoredText(
                    color = Color.ThemeColor(R.attr.textColorPrimary),
                    text = Text.AppearanceText(
                        appearance = R.style.TextAppearance_Squire_ConfirmTitle,
                        text = Text.ResText(R.string.booking_confirm_your_information)
                    )
                )
            )

            // Given the flag above, only ExistedMissingInfo or New get here, supplying newState
            // and state respectively. The remaining branches map to null, which requireNotNull
            // below rejects with IllegalArgumentException.
            val contactInfo = when (yourInformation) {
                is BookingConfirm.YourInformation.ExistedUpdatingInModal,
                is BookingConfirm.YourInformation.Existed,
                is BookingConfirm.YourInformation.Idle -> null
                is BookingConfirm.YourInformation.ExistedMissingInfo -> yourInformation.newState
                is BookingConfirm.YourInformation.New -> yourInformation.state
            }

            requireNotNull(contactInfo)

            val editOptionEnabled = isInteractive
            // The error banner is only allowed for an existing customer with missing details who
            // already has a phone number on record; New customers never get it.
            val couldShowErrorBanner = yourInformation is BookingConfirm.YourInformation.ExistedMissingInfo &&
                    yourInformation.customer.phoneNumber != null

            adapterItems += ContactInformationListItem(
                contactInformation = contactInfo,
                editOptionEnabled = editOptionEnabled,
                showErrorBanner = couldShowErrorBanner,
                items = emptyList()
            )
        }

        // Price information section
        val selectedPaymentMethod = paymentMethods.selectedPaymentMethod
        // Force-unwrapped before any loading check, so a state without price information throws
        // NullPointerException even during initial loading.
        val priceInformation = bookingInfo.priceInformation!!

        val priceItems = mutableListOf<SquireListItem>()

        // Having a selected payment method unlocks the taxes-and-fees and total rows; the services
        // subtotal is listed either way.
        val paymentSectionEnabled = selectedPaymentMethod != null
        val orderSelection = bookingInfo.orderSelection
        val isRequestedOption =
            orderSelection.lastApptOrderSelection?.timeInfo is BookingOrderSelection.SelectedTimeInfo.WaitingList
        // The add-code row is enabled only for a booking that is not a waiting-list request, not
        // paid in person, and not loading at all. For example, selecting PayInPerson disables
        // adding codes even when everything has loaded.
        val enabled = !isRequestedOption
                && selectedPaymentMethod !is PaymentMethod.PayInPerson
                && !state.initialLoading
                && !state.childLoading
        priceItems += BookingConfirmSummaryAddCodeListItem(
            id = "SUMMARY_ADD_CODE",
            decorations = if (!isContactInformationMissing) {
                // Only when no contact section is shown above this row does it get a top gap as
                // well as the bottom one.
                listOf(TopGap.Default, BottomGap.Default)
            } else {
                listOf(BottomGap.Default)
            },
            enabled = enabled,
        )

        val title = BookingConfirmMapper.toLabelText(Text.ResText(R.string.booking_confirm_services))
        val value = if (state.initialLoading) Text.PlainText("              ") else {
            val color = Color.ThemeColor(R.attr.textColorSecondary)
            val money = if (paymentSectionEnabled) {
                priceInformation.subtotal
            } else {
                priceInformation.subtotal
            }
            Text.ColoredText(
                color = color,
                text = Text.AppearanceText(R.style.TextAppearance_Squire_ConfirmPrice, BookingConfirmMapper.toPriceText(money))
            )
        }
        // Loading and loaded variants use different item types and ids, so the skeleton row and
        // the real row are separate list entries.
        priceItems += if (state.initialLoading) {
            LeftRightTextsLoadingListItem(
                id = "services_cost_loading",
                left = title,
                right = value
            )
        } else {
            LeftRightTextsListItem(
                id = "services_cost",
                left = title,
                right = value
            )
        }

        val tips = priceInformation.totalTips
        // The tips row only appears for a positive tip total; zero or negative amounts hide it.
        if (tips.cents > 0L) {
            val title = BookingConfirmMapper.toLabelText(Text.ResText(R.string.booking_confirm_tips))
            val value = if (state.initialLoading) Text.PlainText("              ") else {
                val color = Color.ThemeColor(R.attr.textColorSecondary)
                Text.ColoredText(
                    color = color,
                    text = Text.AppearanceText(R.style.TextAppearance_Squire_ConfirmPrice, BookingConfirmMapper.toPriceText(tips))
                )
            }
            priceItems += if (state.initialLoading) {
                LeftRightTextsLoadingListItem(
                    id = "tips_row_loading",
                    decorations = listOf(TopGap.Extra),
                    left = title,
                    right = value
                )
            } else {
                LeftRightTextsListItem(
                    id = "tips_row",
                    decorations = listOf(TopGap.Extra),
                    left = title,
                    right = value
                )
            }
        }

        if (paymentSectionEnabled) {
            val title = BookingConfirmMapper.toLabelText(Text.ResText(R.string.booking_confirm_taxes_and_fees))
            // Taxes and fees are shown as one amount, baseTax plus baseFee.
            val money = priceInformation.baseTax.plus(priceInformation.baseFee)
            val value = if (state.initialLoading) Text.PlainText("              ") else {
                val color = Color.ThemeColor(R.attr.textColorSecondary)
                Text.ColoredText(
                    color = color,
                    text = Text.AppearanceText(R.style.TextAppearance_Squire_ConfirmPrice, BookingConfirmMapper.toPriceText(money))
                )
            }
            priceItems += if (state.initialLoading) {
                LeftRightTextsLoadingListItem(
                    id = "TAXES_AND_FEES_loading",
                    decorations = listOf(TopGap.Extra),
                    left = title,
                    right = value
                )
            } else {
                LeftRightTextsWithIconListItem(
                    id = "TAXES_AND_FEES",
                    decorations = listOf(TopGap.Extra),
                    left = title,
                    right = value,
                    rightIcon = if (priceInformation.baseFee.cents != 0L) {
                        // The info icon only appears when baseFee is non-zero, whether positive or
                        // negative. This row type's delegate callback, set up in onViewCreated,
                        // sends OnTaxesAndFeesClicked.
                        Image.TintedImage(
                            tint = Color.ThemeColor(R.attr.textColorTertiary),
                            image = Image.ResImage(R.drawable.ic_booking_confirm_info)
                        )
                    } else {
                        null
                    }
                )
            }
        }

        // While bookingInfo is loading and a non-empty promo code is in the order selection, a row
        // tells the user that code is being applied, with the code inserted into the string
        // resource.
        orderSelection.promoCode?.takeIf { bookingInfo.isLoading }?.let {
            if (it.isNotEmpty()) {
                val title = BookingConfirmMapper.toLabelText(Text.ResText(R.string.booking_confirm_applying_code, listOf(it)))
                priceItems += TextBlockListItem(
                    id = "applying_code",
                    decorations = listOf(TopGap.Extra),
                    text = title,
                )
            }
        }

        if (!state.initialLoading) {
            priceInformation.discount?.let { appliedPromo ->
                val deepLinkPromo = orderSelection.deepLinkPromo
                // Both variants need a discount in the price information. With no payment method
                // selected and a PERCENT deep-link promo, the subtitle shows the deep-link
                // percentage in the tertiary colour; otherwise it shows the applied discount from
                // toDiscountText.
                priceItems += if (!paymentSectionEnabled
                    && deepLinkPromo != null && deepLinkPromo.kind == PromoResponse.Kind.PERCENT) {
                    PromoOrGiftCardListItem(
                        id = "PROMO_CODE",
                        decorations = listOf(TopGap.Extra),
                        title = BookingConfirmMapper.toLabelText(Text.ResText(R.string.booking_confirm_promo_code)),
                        subtitle = Text.ColoredText(
                            color = Color.ThemeColor(R.attr.squTextTertiary),
                            text = Text.ResText(R.string.booking_confirm_percent_off, listOf(deepLinkPromo.value.toString()))
                        )
                    )
                } else {
                    PromoOrGiftCardListItem(
                        id = "PROMO_CODE",
                        decorations = listOf(TopGap.Extra),
                        title = BookingConfirmMapper.toLabelText(Text.ResText(R.string.booking_confirm_promo_code)),
                        subtitle = BookingConfirmMapper.toDiscountText(appliedPromo)
                    )
                }
            }
        }

        if (!state.initialLoading) {
            // The gift card row needs both a gift card in the price information and a non-empty
            // gift card code in the order selection.
            priceInformation.giftCard?.let { appliedGiftCard ->
                if (!orderSelection.giftCard.isNullOrEmpty()) {
                    priceItems += PromoOrGiftCardListItem(
                        id = "GIFT_CARD",
                        decorations = listOf(TopGap.Extra),
                        title = BookingConfirmMapper.toLabelText(Text.ResText(R.string.booking_confirm_gift_card)),
                        subtitle = BookingConfirmMapper.toDiscountText(appliedGiftCard)
                    )
                }
            }
        }

        if (!state.initialLoading) {
            // The membership discount uses a plain left-right row with the group discount label
            // rather than a PromoOrGiftCardListItem.
            priceInformation.membershipDiscount?.let {
                val groupDiscountTitle = Text.ResText(R.string.booking_confirm_group_discount)
                priceItems += LeftRightTextsListItem(
                    id = "membership_discount",
                    decorations = listOf(TopGap.Extra),
                    left = BookingConfirmMapper.toLabelText(groupDiscountTitle),
                    right = BookingConfirmMapper.toDiscountText(it)
                )
            }
        }

        // The total row, like taxes and fees, only appears once a payment method is selected.
        if (paymentSectionEnabled) {
            val totalTitle = Text.ColoredText(
                color = Color.ThemeColor(R.attr.textColorPrimary),
                text = Text.AppearanceText(R.style.TextAppearance_Squire_SelectButton, Text.ResText(R.string.booking_confirm_total))
            )
            val totalPrice = if (state.initialLoading) Text.PlainText("                    ") else {
                // A missing total falls back to base, and a negative amount is shown as zero: a
                // total of -500 cents becomes a copy with 0 cents and otherwise the same fields.
                val total = priceInformation.total ?: priceInformation.base
                val money = total.copy(cents = maxOf(0L, total.cents))
                Text.ColoredText(
                    color = Color.ThemeColor(R.attr.textColorPrimary),
                    text = Text.AppearanceText(R.style.TextAppearance_Squire_SelectButton, BookingConfirmMapper.toPriceText(money))
                )
            }

            priceItems += if (state.initialLoading) {
                LeftRightTextsLoadingListItem(
                    id = "total_loading",
                    decorations = listOf(TopGap.Large),
                    left = totalTitle,
                    right = totalPrice
                )
            } else {
                LeftRightTextsListItem(
                    id = "total",
                    decorations = listOf(TopGap.Large),
                    left = totalTitle,
                    right = totalPrice,
                )
            }
        }

        // Price rows go after the payment and contact sections and before the book button.
        adapterItems.addAll(priceItems)

        // A waiting-list time turns the button label into a request rather than a booking; it is
        // the same check that set isRequestedOption above.
        val confirmText = if (
            orderSelection.lastApptOrderSelection?.timeInfo is BookingOrderSelection.SelectedTimeInfo.WaitingList
        ) {
            R.string.booking_confirm_request
        } else {
            R.string.booking_confirm_book
        }

        // Order button
        adapterItems += PrimaryButtonListItem(
            id = "BOOK",
            title = Text.ResText(confirmText),
            decoration = TopGap.ExtraLarge,
            enabled = state.bookButtonEnabled,
        )

        // The terms row follows only childLoading, while the book button above takes its enabled
        // flag straight from state.bookButtonEnabled.
        adapterItems += BookingConfirmTermsOfServiceListItem(
            id = "terms_of_service",
            enabled = !state.childLoading,
            decorations = listOf(TopGap.Default),
        )

        // The whole list is submitted again on every render, with null as the second argument.
        binding.recycler.submitItems(adapterItems, null)

        // The drag indicator is refreshed with the same flag that gates the rows.
        invalidateDragIndicator(isInteractive)

        buttonOrLoadingDelegate.updateState(
            when (state.topRightAction) {
                BookingConfirm.TopRightAction.Close -> FragmentButtonOrLoadingDelegate.State.ShowButton
                BookingConfirm.TopRightAction.Loading -> FragmentButtonOrLoadingDelegate.State.ShowLoading
                BookingConfirm.TopRightAction.Success -> FragmentButtonOrLoadingDelegate.State.ShowSuccess
            },
        )

        // Runs only when the flag changes. The previous job is cancelled first, so if fullscreen
        // turns off within the 200 ms delay, the late expand never happens. Collapsing to
        // wrap-content is applied at once, while expanding waits 200 ms. The job runs in the view
        // lifecycle scope, and bottomSheetBehavior is force-unwrapped when it runs.
        if (fullscreenState != state.fullscreen) {
            fullscreenState = state.fullscreen

            fullscreenAnimJob?.cancel()
            fullscreenAnimJob = viewLifecycleOwner.lifecycleScope.launch {
                if (!state.fullscreen) {
                    bottomSheetBehavior!!.setAppearance(wrapContentAppearance)
                } else {
                    delay(200L)

                    bottomSheetBehavior!!.setAppearance(expandedAppearance)
                }
            }
        }

        // Dismisses only when consumeOnce() returns a value; a null dismissScreen or a null result
        // leaves the sheet open.
        if (state.dismissScreen?.consumeOnce() != null) {
            dismiss()
        }
    }

    /**
     * Besides the base setup, gives the behaviour a scrim built from the context and starts the
     * sheet at wrap-content height, the same appearance render uses when fullscreen is false.
     */
    override fun createViewDragHelper(behavior: SquireBottomSheetBehavior<*>, fragmentGroup: ViewGroup) {
        super.createViewDragHelper(behavior, fragmentGroup)
        behavior.scrimInfo = ScrimInfo.fromContext(requireContext())

        behavior.setAppearance(wrapContentAppearance)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clicks that reach the root view clear focus and hide the keyboard, as do clicks on
        // bottomSheetContainer below.
        view.setOnClickListener { clearFocusAndHideKeyboard() }

        val rvContainer = binding.recycler

        binding.run {
            val appBarLayout = this.appBar
            val recyclerPaddingContainer = this.recycler

            // The app bar lifts itself while the list is scrolled; misconfigurations are only reported
            if (appBarLayout.parent is CoordinatorLayout) {
                Logger.nonFatal(AssertionException("parent can not be CoordinatorLayout"))
            } else if (appBarLayout.isLiftOnScroll) {
                Logger.nonFatal(AssertionException("custom lift logic should be disabled"))
            } else {
                // Listeners are attached only in this branch, so in either misconfigured case the
                // app bar does not lift with the list at all.
                recyclerPaddingContainer.addOnLayoutChangeListener(
                    LiftOnLayoutChangeListener(appBarLayout, recyclerPaddingContainer)
                )
                recyclerPaddingContainer.addOnScrollListener(
                    LiftOnScrollListener(appBarLayout, recyclerPaddingContainer)
                )
            }
        }

        binding.bottomSheetContainer.setOnClickListener {
            clearFocusAndHideKeyboard()
        }

        // Taps on the list go through a gesture detector whose listener clicks the recycler and
        // clears focus once a single tap is confirmed. The touch listener returns the detector's
        // result, so events it does not report as handled still reach the recycler's own scrolling
        // and item handling.
        val gestureDetectorCompat = GestureDetectorCompat(
            binding.context, BookingGestureListener(binding, this)
        )

        rvContainer.setOnTouchListener { _, event ->
            gestureDetectorCompat.onTouchEvent(event)
        }

        // The custom layout manager refuses to scroll to children that cannot take focus. With no
        // item animator, each submitted list is shown without change animations.
        rvContainer.layoutManager = BookingLinearLayoutManager(context)
        rvContainer.itemAnimator = null

        // Each delegate renders its row type. The ones with callbacks turn taps or edits into
        // BookingConfirm messages for confirmViewModel, passing along the value the delegate hands
        // to the callback.
        rvContainer.setDelegates(
            primaryButtonItemDelegate { confirmViewModel.accept(BookingConfirm.Msg.OnBookClicked()) },
            leftRightTextsItemDelegate(),
            leftRightTextsLoadingItemDelegate(),
            bookingConfirmTermsOfServiceDelegate(),
            leftRightTextsWithIconListItemDelegate { confirmViewModel.accept(BookingConfirm.Msg.OnTaxesAndFeesClicked()) },
            bookingConfirmSummaryAddCodeDelegate { confirmViewModel.accept(BookingConfirm.Msg.OnAddCodeClicked()) },
            bookingConfirmShopInfoLoadingListItemDelegate(),
            bookingConfirmShopInfoListItemDelegate(),
            textBlockDelegate(),
            bookingConfirmContactInfoDelegate { confirmViewModel.accept(BookingConfirm.Msg.OnContactCardClicked()) },
            bookingConfirmPaymentMethodLoadingDelegate(),
            bookingConfirmPaymentMethodDelegate { confirmViewModel.accept(BookingConfirm.Msg.OnPaymentMethodClicked(it)) },
            contactInformationDelegate { confirmViewModel.accept(BookingConfirm.Msg.OnContactInformationPropertyChanged(it)) },
            promoOrGiftCardItemDelegate()
        )

        // A swipe on a discount row sends OnPromoOrGiftCardDeleted with whatever the helper passes for that
        // row.
        ItemTouchHelper(SwipeToDeleteDiscountTouchHelper(rvContainer) {
            confirmViewModel.accept(BookingConfirm.Msg.OnPromoOrGiftCardDeleted(it))
        }).attachToRecyclerView(rvContainer)

        // The close button dismisses directly, without sending a message to the view model.
        binding.closeButton.setOnClickListener { dismiss() }
    }

    override fun createDeps(): BookingConfirm.Deps = createDeps.invoke()

    override val viewModel: EffektViewModel<BookingConfirm.State, BookingConfirm.Msg, BookingConfirm.Deps>
        get() = confirmViewModel

    /**
     * Called by the click listeners above and by BookingGestureListener. When the fragment has no
     * context the keyboard step is skipped, but the recycler still loses focus.
     */
    fun clearFocusAndHideKeyboard() {
        context?.hideKeyboard(binding.root)

        binding.recycler.clearFocus()
    }

    companion object
}
