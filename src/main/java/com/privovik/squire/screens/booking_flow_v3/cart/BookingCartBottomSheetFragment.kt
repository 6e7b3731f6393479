/*
 * Shows the booking cart as a bottom sheet and turns each BookingCart.State into cart UI. render
 * maps the booking's appointment orders to CartApptUiModel items, builds one renderer state with
 * the banner, limit, promo and pay flags, and hands it to the renderer. It then passes the cart
 * visibility to the behaviour helper and sets the enable helper's flag. The three helpers are
 * built from the view binding and the sheet behavior, so they depend on the content view and
 * sheetBehavior already existing. User input, from button clicks or helper callbacks, goes back to
 * the view model as messages through sendMsgAndReport.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.privovik.common.cancelDelegate
import com.privovik.common.nonNullableLateinitVar
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetCoordinatorFragment
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.HiddenBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.NestedScrollingBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.viewBinding
import com.privovik.common.viewDelegate
import com.privovik.resources.Color
import com.privovik.squire.R
import com.privovik.squire.data.features.booking.ReservationMode
import com.privovik.squire.data.features.cart.api.PromoResponse
import com.privovik.squire.databinding.FragmentBookingCartBinding
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartApptUiModel
import com.privovik.squire.utils.formatPrice
import com.privovik.squire.utils.totalPriceText
import com.privovik.squireui.widgets.async.AsyncViewInflater
import kotlinx.coroutines.Deferred
import toothpick.config.Module

class BookingCartBottomSheetFragment : BottomSheetCoordinatorFragment<BookingCart.State, BookingCart.Msg, BookingCart.Deps>(
    fragmentResId = R.layout.fragment_booking_cart
) {

    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first access must come from a single
     * thread. The provider asks ViewModelProvider for the instance.
     */
    private val cartViewModel by lazy(LazyThreadSafetyMode.NONE, BookingCartViewModelProvider(this, this))
    override val viewModel: EffektViewModel<BookingCart.State, BookingCart.Msg, BookingCart.Deps>
        get() = cartViewModel

    /**
     * An empty array plus BookingCartModule(this), so exactly one module is installed.
     */
    override fun getModules(): Array<Module> = arrayOf<Module>() + BookingCartModule(this)

    /**
     * The !! means any binding access before contentView() returns a view throws.
     */
    private val binding by viewBinding { FragmentBookingCartBinding.bind(contentView()!!) }

    /**
     * requireBehavior casts back to NestedScrollingBottomSheetBehavior, so this factory and that
     * cast must keep using the same type.
     */
    override fun createBehavior(): SquireBottomSheetBehavior<FrameLayout> = NestedScrollingBottomSheetBehavior(requireContext())

    override val color: Color = Color.Default
    /**
     * Passed to createScrimViewOverlay when the scrim overlay view is built.
     */
    private val themeColor: Color.ThemeColor = Color.ThemeColor(R.attr.theme_color_on_surface_high_emphasis_inverse)

    val scrimViewOverlay: View? by viewDelegate(false, {}) { createScrimViewOverlay(themeColor) }

    /**
     * The cart background fades from the on-surface-inverse colour to the surface colour, and the
     * scroll view and total price row are hidden while minimized. The motion-effects lambda
     * dereferences enableHelper with !!, so that helper must be available whenever the flow is
     * read.
     */
    private val behaviourHelper: BookingCartUIHelperBehaviour? by nonNullableLateinitVar {
        BookingCartUIHelperBehaviour(
            binding = binding,
            backgroundView = binding.cartBackground.apply {
                colorFrom = resolveColor(R.attr.theme_color_on_surface_inverse)
                colorTo = resolveColor(R.attr.theme_color_surface)
            },
            behavior = requireBehavior(),
            cartScrimView = scrimViewOverlay!!,
            viewsToHideIfMinimized = listOf(binding.cartScrollView, binding.totalPriceContainer),
            onCartExpanded = { sendMsgAndReport(BookingCart.Msg.OnCartExpanded) },
            onCartMinimized = { sendMsgAndReport(BookingCart.Msg.OnCartMinimized) },
            userClickEventsEnable = { enabled -> binding.footerMotionLayout.isEnabled = enabled },
            motionEffectsEnabledFlow = { enableHelper!!.enableState },
        )
    }
    /**
     * The tip callback delivers (index, tip), but the message takes (tip, index), so the arguments
     * are swapped on purpose here.
     */
    private val renderer: BookingCartUIHelperRenderer? by nonNullableLateinitVar {
        BookingCartUIHelperRenderer(
            behavior = requireBehavior(),
            binding = binding,
            addGuestClick = { sendMsgAndReport(BookingCart.Msg.OnAddGuestClicked) },
            onTipSelected = { index, tip -> sendMsgAndReport(BookingCart.Msg.OnTipSelected(tip, index)) },
        )
    }
    /**
     * The scrim overlay is handed over as a lambda, so the helper reads the current value each
     * time instead of a captured one.
     */
    private val enableHelper: BookingCartUIHelperEnable? by nonNullableLateinitVar {
        BookingCartUIHelperEnable(
            binding = binding,
            scrimViewOverlay = { scrimViewOverlay },
        )
    }

    /**
     * BookingCartReleaseAnimation joins this job before restoring the card. The delegate is given
     * an action that cancels the held job.
     */
    var cartPressedAnimJob: Deferred<Unit>? by cancelDelegate({ it?.cancel() })

    /**
     * All content callbacks are empty. render uses only updateContent's return value to decide
     * whether to stop early.
     */
    private val asyncViewDelegate: AsyncViewInflater? by viewDelegate(false, {}) {
        AsyncViewInflater(
            fragment = this,
            onPrepareContent = { _, _ -> },
            onIdleContent = { _, _ -> },
            onErrorContent = { _, _, _ -> },
        )
    }

    override fun setupBehavior(behavior: SquireBottomSheetBehavior<*>, container: ViewGroup?) {
        super.setupBehavior(behavior, container)
        behavior.setAppearance(HiddenBottomSheetAppearance)
    }

    /**
     * The unchecked cast holds because createBehavior always returns
     * NestedScrollingBottomSheetBehavior.
     */
    @Suppress("UNCHECKED_CAST")
    override fun requireBehavior(): NestedScrollingBottomSheetBehavior<FrameLayout> = sheetBehavior!! as NestedScrollingBottomSheetBehavior<FrameLayout>

    override fun render(state: BookingCart.State) {
        // When the async inflater reports that it handled the state, nothing else is rendered for
        // this state.
        if (asyncViewDelegate!!.updateContent(state)) return

        val renderer = renderer!!
        val coroutineScope = viewLifecycleOwner.lifecycleScope

        val bookingInfo = state.bookingInfo
        val deepLinkPromo = bookingInfo.orderSelection.deepLinkPromo
        // The cart-level subtotal text comes from the whole booking, separate from each
        // appointment's own subtotal.
        val extraCharge = BookingCartMapper.extraCharge(bookingInfo)
        // Collects barber names across appointments in order. For example, with barbers A, A, B,
        // the second A is marked as a duplicate and shows no tip selector.
        val bookedApptBarberNames = mutableSetOf<String>()
        val orderSelection = bookingInfo.orderSelection
        val apptsUi: List<CartApptUiModel> = run mapping@{
            // With no appointment info at all, the cart gets an empty list.
            val apptsOrders = orderSelection.apptsInfo?.apptsOrders ?: return@mapping emptyList()
            apptsOrders.mapIndexed { index, appts ->
                val resolvedServices = appts.resolvedServices
                // The first resolved service is the main one, and all later ones are shown as
                // add-ons.
                val additionalServices = resolvedServices?.drop(1).orEmpty()
                val service = resolvedServices?.first()

                // final barber or effective barber for appts uis
                val barber = appts.finalBarberInfo ?: appts.effectiveBarberInfo
                // no barber on the first appt means nothing is shown at all
                if (index == 0 && barber == null) return@mapping emptyList()

                // barber name
                val barberName = barber?.barberName()
                val isNameDuplicate = barberName != null && bookedApptBarberNames.contains(barberName)
                if (barberName != null) bookedApptBarberNames.add(barberName)

                val tipInfo = appts.resolvedTipInfo
                // The tip selector is shown only when canBook is true. The tip amount in the
                // subtotal still uses the unfiltered tipInfo, so a chosen tip is counted even when
                // the selector is hidden.
                val resolvedTipInfo = tipInfo.takeIf { orderSelection.canBook }
                val servicePrice = service?.let { totalPriceText(listOf(it)) }
                // The tip goes into the price once tip info exists. No tip chosen counts as 0
                // cents.
                val tipCents = if (tipInfo != null) {
                    tipInfo.selectedTip?.amount?.cents ?: 0L
                } else {
                    0L
                }
                CartApptUiModel(
                    barberInfo = barber,
                    mainService = service,
                    mainServicePriceText = servicePrice,
                    addonServices = additionalServices,
                    subTotalPriceText = appts.resolvedServices?.let { formatPrice(tipCents, it) },
                    timeInfo = appts.timeInfo,
                    tipInformation = resolvedTipInfo,
                    // if appts have same barber, show one tip option only
                    shouldDisplayTipsSelection = resolvedTipInfo != null && !isNameDuplicate,
                )
            }
        }

        // The limit banner shows when there is more than one appointment and group appointments
        // are not enabled, which includes the case of no shop. Book-without-pay is on unless the
        // reservation mode is ReservationForbidden. A deep-link promo is shown only for the FIXED
        // and PERCENT kinds.
        val cartUiModel = BookingCartUIHelperRenderer.State(
            bookingInfo = bookingInfo,
            primaryAction = state.primaryAction,
            secondaryAction = state.secondaryAction,
            cartVisibility = state.cartVisibility,
            cartApptUiModels = apptsUi,
            subTotalPriceText = extraCharge,
            // A guest joins before any time is chosen: the group's times are chosen together once
            // every appointment has its own barber and services (BookingFlow.navigateToChooseTime).
            showAddGuestBanner = orderSelection.apptsInfo?.apptsOrders?.all { it.primaryBarberInfo is SelectedBarberInfo.WithBarber && !it.services.isNullOrEmpty() && it.timeInfo == null } == true &&
                !bookingInfo.isSpecialMode && orderSelection.shop?.settings?.groupAppointmentsEnabled == true,
            showApptsLimitReached = orderSelection.apptCount > 1 && orderSelection.shop?.settings?.groupAppointmentsEnabled != true,
            isBookNoPayFeatureEnabled = orderSelection.getReservationMode() != ReservationMode.ReservationForbidden,
            showPromo = deepLinkPromo != null &&
                (deepLinkPromo.kind == PromoResponse.Kind.FIXED || deepLinkPromo.kind == PromoResponse.Kind.PERCENT),
        )
        // Rendering is tied to the view lifecycle scope, so any work the renderer launches ends
        // with the view.
        renderer.render(cartUiModel, coroutineScope)

        // The order key is the hash of the last appointment's services. Null services hash to 0
        // through Kotlin's nullable hashCode. Afterwards, the enable helper is switched on only
        // when the cart is not minimized and the secondary action is not Progress.
        behaviourHelper!!.render(
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            apptOrderKey = orderSelection.lastApptOrderSelection?.services.hashCode(),
            cartVisibility = state.cartVisibility,
        )

        // update enabled status
        enableHelper?.isEnabled = state.cartVisibility !is BookingCart.State.CartVisibility.Minimized &&
            state.secondaryAction != BookingCart.State.SecondaryAction.Progress
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the base class creates the view.
        blockClickThroughs = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setCantGoBackWithInvisibleSheet(false)
        inSplitCompatModeWithDynamicFeature = false

        // Disabling the callback means this sheet does not intercept back presses.
        onBackPressedCallback!!.isEnabled = false

        // Each button sends a fixed message: ChooseTime or Payment as the primary action, a
        // separate message for next-available time, and a tap on the minimized overlay.
        binding.chooseTimeButton.setOnClickListener { sendMsgAndReport(BookingCart.Msg.OnPrimaryActionClicked(BookingCart.State.PrimaryAction.ChooseTime)) }
        binding.pickNextAvailableTimeButton.setOnClickListener { sendMsgAndReport(BookingCart.Msg.OnPickNextAvailableTimeClicked) }
        binding.paymentButton.setOnClickListener { sendMsgAndReport(BookingCart.Msg.OnPrimaryActionClicked(BookingCart.State.PrimaryAction.Payment)) }
        binding.minimizedCartOverlay.setOnClickListener { sendMsgAndReport(BookingCart.Msg.OnMinimizedCartClicked) }
    }

    override fun onDismissed() {
        // no-op
    }

    companion object
}
