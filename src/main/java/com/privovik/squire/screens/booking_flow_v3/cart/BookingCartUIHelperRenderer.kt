/*
 * Renders a booking cart bottom sheet from an immutable State snapshot into the
 * FragmentBookingCartBinding views. The constructor forwards the sheet's appearance changes to
 * cartUiCallback and wires the add-guest button. Each render call sets action buttons and banners,
 * animates the appointment count badge and mini cart, reuses or rebuilds the appointment views,
 * and binds promo, totals and title. The title view's tag carries the go-to-checkout flag from one
 * render to the next, so it is read before being overwritten at the end of render. State derives
 * its display flags from cartVisibility, primaryAction and secondaryAction once, at construction.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.widget.FrameLayout
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.privovik.common.Money
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.logic.addAppearanceCallback
import com.privovik.common.time.ShopDateTime
import com.privovik.common.utils.context
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.cart.api.PromoResponse
import com.privovik.squire.databinding.FragmentBookingCartBinding
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartAppointmentView
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartApptUiModel
import com.privovik.squireui.utils.awaitTransition
import com.privovik.squireui.utils.bindCount
import com.privovik.squireui.utils.bindText
import com.privovik.squire.data.features.tips.Tip
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onTipSelected receives the position of the appointment view that raised the tip, followed by the
 * tip, which may be null.
 */
class BookingCartUIHelperRenderer(
    behavior: SquireBottomSheetBehavior<FrameLayout>,
    private val binding: FragmentBookingCartBinding,
    private val addGuestClick: () -> Unit,
    val onTipSelected: ((Int, Tip?) -> Unit)? = null,
    private val onCustomTipViewFocused: ((Boolean) -> Unit)? = null,
) {
    /**
     * Three separate lazily created transitions, one for each badge change: hiding both views,
     * showing the count badge, and showing the mini cart alone.
     */
    private val minimizedScene: AutoTransition by lazy {
        AutoTransition()
    }
    private val collapsedScene: AutoTransition by lazy {
        AutoTransition()
    }
    private val expandedScene: AutoTransition by lazy {
        AutoTransition()
    }
    private var state: State? = null
    private var cartUiCallback: PromoSheetCallback? = null

    /**
     * Set booking options to render state.
     */
    fun render(
        state: State,
        scope: LifecycleCoroutineScope,
    ) {
        // The overlay only reacts to input while the cart is minimized.
        binding.minimizedCartOverlay.apply {
            isEnabled = state.isMinimized
        }
        // Visible for both ChooseTime and ChooseTimeOrPickNextAvailableTime, so the latter shows
        // this button together with the pick-next-available button.
        binding.chooseTimeButton.apply {
            isVisible = state.isPrimaryActionTime
        }
        binding.pickNextAvailableTimeButton.apply {
            isVisible =
                state.primaryAction == BookingCart.State.PrimaryAction.ChooseTimeOrPickNextAvailableTime
        }
        binding.paymentButton.apply {
            isVisible = state.primaryAction == BookingCart.State.PrimaryAction.Payment
        }
        // A progress secondary action hides the whole secondary container; the subtotal only shows
        // when there is no secondary action.
        binding.secondaryActionProgress.apply {
            isVisible = state.secondaryAction == BookingCart.State.SecondaryAction.Progress
        }
        binding.subTotalPrice.apply {
            isVisible = state.secondaryAction == BookingCart.State.SecondaryAction.Nothing
        }
        binding.secondaryActionContainer.apply {
            isVisible = state.secondaryAction != BookingCart.State.SecondaryAction.Progress
        }
        binding.promoBanner.apply {
            isVisible = state.showPromoBanner
        }
        binding.apptOrderBadge.apply {
            isVisible =
                state.orderSelection.hasAtLeastOneAppointmentWithCustomerToBook
        }
        binding.shopName.apply {
            bindText(state.orderSelection.shop?.let { Text.PlainText(it.name) })
        }

        val newUiModels = state.cartApptUiModels
        val currentIsGoToCheckout = state.isGoToCheckout
        if (!state.isReschedule) {
            // With 3 models outside checkout the badge reads "3"; with 1 model, or in
            // go-to-checkout mode, no count is bound.
            val shouldShowCount = newUiModels.size > 1 && !state.isGoToCheckout
            if (shouldShowCount) {
                binding.apptCount.bindCount(max(2, newUiModels.size).toString())
            }
            // Read before any change below, so it reflects what the previous render left on
            // screen.
            val isBadgeVisible = binding.apptCount.isVisible
            // The title's tag keeps the go-to-checkout flag of the previous render
            val wasGoToCheckout = binding.title.tag as Boolean? ?: false
            // Transitions run only when badge visibility or checkout mode changed; otherwise the
            // badge and mini cart are left as they are.
            if (isBadgeVisible != shouldShowCount || wasGoToCheckout != currentIsGoToCheckout) {
                // Example: the badge showed "2", one appointment is removed outside checkout, so
                // the badge hides and only the mini cart stays.
                if (isBadgeVisible && !shouldShowCount && !currentIsGoToCheckout) {
                    // count badge -> mini cart
                    TransitionManager.beginDelayedTransition(binding.motionLayout, expandedScene)
                    binding.apptCount.isVisible = false
                    binding.miniCart.isVisible = true
                } else if (!isBadgeVisible && shouldShowCount && !wasGoToCheckout) {
                    // Wait for the running transition before showing the count badge
                    scope.launch(Dispatchers.Main) {
                        // The coroutine runs after render returns and waits for any motion layout
                        // transition, with 150 ms pauses around it, so the badge appears after the
                        // sheet has settled.
                        delay(150)
                        binding.motionLayout.awaitTransition()
                        delay(150)
                        TransitionManager.beginDelayedTransition(binding.motionLayout, collapsedScene)
                        binding.apptCount.isVisible = true
                        binding.miniCart.isVisible = true
                    }
                } else {
                    // Only reached when entering go-to-checkout mode, where both the badge and the
                    // mini cart are hidden.
                    if (!wasGoToCheckout) {
                        TransitionManager.beginDelayedTransition(binding.motionLayout, minimizedScene)
                        binding.apptCount.isGone = true
                        binding.miniCart.isGone = true
                    } else {
                        // Leaving go-to-checkout mode, or hiding a stale badge while still in it:
                        // the mini cart returns, with the badge only when a count should show.
                        TransitionManager.beginDelayedTransition(
                            binding.motionLayout,
                            if (shouldShowCount) collapsedScene else expandedScene
                        )
                        binding.apptCount.isVisible = shouldShowCount
                        binding.miniCart.isVisible = true
                    }

                }
            }
        }

        // Bound on every render, including reschedule mode, where the badge logic above is
        // skipped.
        binding.subTotalPrice.bindText(state.subTotalPriceText)

        // Create or get views for view models
        val apptViews: List<CartAppointmentView> =
            if (binding.apptsContainer.childCount == newUiModels.size) {
                binding.apptsContainer.children.map { child -> child as CartAppointmentView }.toList()
            } else {
                binding.apptsContainer.removeAllViews()
                List(newUiModels.size) { index ->
                    val apptView = CartAppointmentView(binding.context)
                    apptView.onTipSelected = { tip -> onTipSelected?.invoke(index, tip) }
                    apptView.onCustomTipViewFocused = onCustomTipViewFocused
                    binding.apptsContainer.addView(apptView)
                    apptView
                }
            }
        // Views and models are paired by position, which the size check above keeps aligned.
        newUiModels.forEachIndexed { index, model ->
            apptViews[index].bindAppointment(model)
        }
        binding.addGuestBanner.root.isVisible = state.showAddGuestBanner
        binding.apptsLimitReached.root.isVisible = state.showApptsLimitReached

        // Bind applied promo data
        binding.promo.let { itemBookingCartPromoBinding ->
            itemBookingCartPromoBinding.root.isVisible = state.showPromo
            if (state.showPromo) {
                // The promo comes from the order selection's deep link; with no deep link the
                // value text is empty.
                val deepLink = state.bookingInfo.orderSelection.deepLinkPromo
                val value: Text = when (deepLink?.kind) {
                    // A fixed promo is formatted as money in the shop's currency, and is empty
                    // when no shop is selected.
                    PromoResponse.Kind.FIXED -> state.bookingInfo.orderSelection.shop?.let {
                        Text.PlainText(
                            Money(
                                it.currency,
                                deepLink.value
                            ).format()
                        )
                    } ?: Text.PlainText("")
                    // For example, a value of 15 becomes "15%".
                    PromoResponse.Kind.PERCENT -> Text.PlainText("${deepLink.value}%")
                    PromoResponse.Kind.REFERRAL -> Text.PlainText("")
                    PromoResponse.Kind.UNKNOWN -> Text.PlainText("")
                    null -> Text.PlainText("")
                }
                itemBookingCartPromoBinding.promoTitle.bindText(
                    Text.ResText(
                        R.string.cart_promo_title,
                        listOf(value)
                    )
                )
                // Takes the end date of the first rule that has one; the expiration line hides
                // when no rule does.
                val date: ShopDateTime? =
                    deepLink?.rules?.mapNotNull { rule -> rule.endDate }?.firstOrNull()
                val expirationDateTextView = itemBookingCartPromoBinding.promoExpirationDate
                expirationDateTextView.isVisible = date != null
                if (date != null) {
                    expirationDateTextView.bindText(
                        Text.ResText(
                            R.string.cart_promo_expiration,
                            listOf(Text.TemporalText(date, R.string.cart_promo_expiration_date_format))
                        )
                    )
                }
            }
        }

        // The total row hides whenever the mapper yields no text.
        val totalPriceText = BookingCartMapper.totalPriceText(state.bookingInfo)
        binding.totalPrice.bindText(totalPriceText)
        binding.totalPriceContainer.isVisible = totalPriceText != null

        binding.title.bindText(
            if (state.isGoToCheckout) {
                Text.ResText(R.string.cart_title_checkout)
            } else {
                Text.ResText(R.string.cart_title)
            }
        )
        // Stored last so the next render can compare against this render's checkout mode.
        binding.title.tag = state.isGoToCheckout
    }

    /**
     * cartUiCallback is read at each appearance change, so the callback in effect when the sheet
     * moves is the one called.
     */
    init {
        behavior.addAppearanceCallback { appearance, animated ->
            cartUiCallback?.onSlide(appearance, animated)
        }
        binding.addGuestBanner.addGuestButton.setOnClickListener {
            addGuestClick.invoke()
        }
    }


    /**
     * Immutable input for render; every derived flag below is computed once, when the state is
     * created.
     */
    data class State(
        val bookingInfo: BookingInfo,
        val primaryAction: BookingCart.State.PrimaryAction,
        val secondaryAction: BookingCart.State.SecondaryAction,
        val cartVisibility: BookingCart.State.CartVisibility,
        val cartApptUiModels: List<CartApptUiModel>,
        val subTotalPriceText: Text?,
        val showAddGuestBanner: Boolean,
        val showApptsLimitReached: Boolean,
        val isBookNoPayFeatureEnabled: Boolean,
        val showPromo: Boolean,
    ) {
        val orderSelection = bookingInfo.orderSelection
        val isPrimaryActionTime: Boolean =
            primaryAction == BookingCart.State.PrimaryAction.ChooseTimeOrPickNextAvailableTime ||
                primaryAction == BookingCart.State.PrimaryAction.ChooseTime
        /**
         * Minimized is matched by type, so every minimized mode counts, including go-to-checkout
         * and reschedule.
         */
        val isMinimized = cartVisibility is BookingCart.State.CartVisibility.Minimized
        /**
         * The cast only runs when isMinimized is true, because && short-circuits.
         */
        val isGoToCheckout = isMinimized &&
            (cartVisibility as BookingCart.State.CartVisibility.Minimized).mode ==
                BookingCart.State.CartVisibility.MinimizedMode.GoToCheckout
        /**
         * A reschedule state makes render skip the badge and mini cart logic entirely.
         */
        val isReschedule = isMinimized &&
            (cartVisibility as BookingCart.State.CartVisibility.Minimized).mode ==
                BookingCart.State.CartVisibility.MinimizedMode.Reschedule

        /**
         * Whether a visible cart holds a special-mode order.
         */
        val hasSpecialMode =
            if (cartVisibility != BookingCart.State.CartVisibility.Hidden) {
                bookingInfo.isSpecialMode
            } else {
                false
            }

        /**
         * Promo banner is shown only without a secondary action and outside of go-to-checkout mode.
         */
        val showPromoBanner: Boolean =
            secondaryAction == BookingCart.State.SecondaryAction.Nothing &&
                showPromo && !isGoToCheckout

        companion object
    }
}
