/*
 * Runs one of many small behaviours through a single-argument invoke, chosen by a case number
 * fixed at construction. The target is also fixed at construction, while value arrives with each
 * call. The branches toggle the FullStory session, size bottom sheets from layout insets, build
 * view bindings by looking up child views, and bind fragment arguments into Toothpick modules.
 * Others dispatch messages to fragments, adjust visibility or scrolling, and turn booking and
 * location data into upd results. Each branch casts target and value to the types it expects, so a
 * wrong pairing fails with ClassCastException at the cast.
 */
package com.privovik.squire.data.features.launchdarkly

import adapters.ItemHolder
import android.app.Activity
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import app.list.binding.ListItemBinder
import com.fullstory.FS
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.LayoutInfo
import com.privovik.common.presentation.fragments.bottom_sheet.views.BottomSheetLinearLayout
import com.privovik.mvu.v2.upd
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.cart.CartInfo
import com.privovik.squire.data.features.fullstory.FullStoryManager
import com.privovik.squire.data.features.search.SearchResult
import com.privovik.squire.data.features.search.storage.RecentSearch
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.databinding.FragmentAccountDeletionActionBinding
import com.privovik.squire.databinding.FragmentAccountDeletionTypeSelectionBinding
import com.privovik.squire.databinding.FragmentAccountDisabledBinding
import com.privovik.squire.databinding.FragmentRequiredInformationBinding
import com.privovik.squire.databinding.FragmentSignupStep2Binding
import com.privovik.squire.databinding.ItemApptReviewsApptPageBinding
import com.privovik.squire.databinding.ItemBookingChooseBarberAnyBinding
import com.privovik.squire.screens.account.deletion.AccountDeletionFlowFragment
import com.privovik.squire.screens.account.deletion.action.AccountDeletionActionFragment
import com.privovik.squire.screens.account.deletion.typeselection.AccountDeletionTypeSelectionFragment
import com.privovik.squire.screens.account.disabled.AccountDisabledFragment
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromoFragment
import com.privovik.squire.screens.appointment_details.add_promo.data.AppointmentAddPromoArgs
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancelFragment
import com.privovik.squire.screens.appointment_details.cancel.data.AppointmentCancelArgs
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_list.AppointmentListFragment
import com.privovik.squire.screens.appt_reviews.content_policy.ApptReviewsContentPolicy
import com.privovik.squire.screens.appt_reviews.content_policy.ApptReviewsContentPolicyFragment
import com.privovik.squire.screens.booking_flow_v3.barber_instagram_info.BookingChooseBarberInstagramInfo
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPrompt
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPromptState
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartUIHelperBehaviour
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BarberSelectionListener
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.MapViewInitializer
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlow
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.TaxesAndFeesFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.taxes_and_fees.data.TaxesAndFeesArgs
import com.privovik.splash.environment_switcher.ApptReviewsClickAction
import com.privovik.squireui.buttons.CloseButton
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.indicators.SquireLoadingWithSuccessWidget
import com.privovik.squireui.list.SquireRecyclerView
import com.privovik.squireui.utils.isChildVisible
import com.privovik.squireui.utils.scrollToChild
import com.google.android.gms.maps.MapView
import com.google.android.material.card.MaterialCardView
import logging.Logger2
import toothpick.config.Module

/**
 * Single-argument function whose behaviour is selected by [caseId]; [target] is the object
 * the selected branch works on.
 */
class DispatchingFunction(
    val target: Any,
    val caseId: Int
) : (Any?) -> Any? {
    /**
     * The suppression covers the generic casts to List<Shop> and ArrayList<AgreementPrompt>, which
     * check only the outer type at runtime, not the element type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        // Case numbers 0 to 28 each have their own branch; every other number, including negative
        // ones, falls to the else branch, which binds TaxesAndFeesArgs.
        return when (caseId) {
            0 -> {
                // A non-Boolean or null value throws here, before anything is logged or FS is
                // touched.
                val enabled = value as Boolean
                val manager = target as FullStoryManager
                // Logged before the FS calls, so the log line appears even if restart or shutdown
                // then throws.
                Logger2.instance.log("FullStory toggled to: $enabled")
                if (enabled) {
                    // The listener is set before restart so it is in place when the restarted
                    // session reports readiness; on disable it is cleared before shutdown.
                    FS.setReadyListener(manager)
                    FS.restart()
                } else {
                    FS.setReadyListener(null)
                    FS.shutdown()
                }
                // Side-effect branches return Unit so that invoke always has a value to return.
                Unit
            }
            1 -> {
                val info = value as LayoutInfo
                val fragment = target as AccountDeletionFlowFragment
                // Picks the larger of a fixed minimum size and a base size plus the bottom inset.
                // For example, with 100 px and 40 px dimensions and an 80 px inset, the result is
                // max(100, 120) = 120, so a large inset grows the sheet past its minimum.
                Math.max(
                    fragment.resources.getDimensionPixelSize(2131165439),
                    fragment.resources.getDimensionPixelSize(2131165426) + info.bottomInset
                )
            }
            2 -> {
                // requireView throws if the fragment currently has no view, so this branch may
                // only run while the view exists.
                val view = (target as AccountDeletionActionFragment).requireView()
                // missingId always holds the ID currently being looked up, so the exception after
                // the block names the first child that was not found.
                var missingId = 2131362086
                // Each elvis return@run leaves the block at the first missing child. The return on
                // success exits invoke itself, so the throw below runs only when a lookup failed.
                run {
                    val firstButton = ViewBindings.findChildViewById<PrimaryButton>(view, missingId) ?: return@run
                    missingId = 2131362092
                    val secondButton = ViewBindings.findChildViewById<PrimaryButton>(view, missingId) ?: return@run
                    missingId = 2131362105
                    val buttonsLayout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    missingId = 2131362207
                    val closeButton = ViewBindings.findChildViewById<CloseButton>(view, missingId) ?: return@run
                    missingId = 2131362563
                    val loadingWidget =
                        ViewBindings.findChildViewById<SquireLoadingWithSuccessWidget>(view, missingId) ?: return@run
                    missingId = 2131362993
                    val recyclerView = ViewBindings.findChildViewById<SquireRecyclerView>(view, missingId) ?: return@run
                    missingId = 2131363317
                    val titleView = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    // The root cast assumes the fragment's root is a BottomSheetLinearLayout; any
                    // other root type throws ClassCastException rather than the missing-view
                    // exception.
                    return FragmentAccountDeletionActionBinding(
                        view as BottomSheetLinearLayout,
                        firstButton,
                        secondButton,
                        buttonsLayout,
                        closeButton,
                        loadingWidget,
                        recyclerView,
                        titleView
                    )
                }
                // getResourceName itself throws if the ID has no resource entry, which would
                // replace this exception.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            3 -> {
                // Uses the same lookup-then-throw pattern as the previous branch, over a longer
                // list of children.
                val view = (target as AccountDeletionTypeSelectionFragment).requireView()
                var missingId = 2131362207
                run {
                    val closeButton = ViewBindings.findChildViewById<CloseButton>(view, missingId) ?: return@run
                    missingId = 2131362299
                    val firstOptionCard = ViewBindings.findChildViewById<MaterialCardView>(view, missingId) ?: return@run
                    missingId = 2131362300
                    // This result is discarded but the lookup still has to succeed; a missing
                    // child here throws just as a kept one would.
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362301
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
                    missingId = 2131362302
                    val firstOptionImage = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
                    missingId = 2131362303
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362322
                    val secondOptionCard = ViewBindings.findChildViewById<MaterialCardView>(view, missingId) ?: return@run
                    missingId = 2131362323
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362325
                    ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
                    missingId = 2131362329
                    val secondOptionImage = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
                    missingId = 2131362330
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362563
                    val loadingWidget =
                        ViewBindings.findChildViewById<SquireLoadingWithSuccessWidget>(view, missingId) ?: return@run
                    missingId = 2131362839
                    val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, missingId) ?: return@run
                    missingId = 2131363317
                    ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    // Only eight of the looked-up views go into the binding; the others serve
                    // purely as presence checks.
                    return FragmentAccountDeletionTypeSelectionBinding(
                        view as ConstraintLayout,
                        closeButton,
                        firstOptionCard,
                        firstOptionImage,
                        secondOptionCard,
                        secondOptionImage,
                        loadingWidget,
                        scrollView
                    )
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            4 -> {
                // Uses the same lookup pattern; the first and the last two lookups are presence
                // checks whose results are not kept.
                val view = (target as AccountDisabledFragment).requireView()
                var missingId = 2131361843
                run {
                    ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
                    missingId = 2131362007
                    val avatarView = ViewBindings.findChildViewById<SquireAvatarView>(view, missingId) ?: return@run
                    missingId = 2131362008
                    val firstText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362009
                    val secondText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362015
                    val thirdText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362018
                    val fourthText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
                    missingId = 2131362087
                    val firstButton = ViewBindings.findChildViewById<PrimaryButton>(view, missingId) ?: return@run
                    missingId = 2131362098
                    val secondButton = ViewBindings.findChildViewById<PrimaryButton>(view, missingId) ?: return@run
                    missingId = 2131362105
                    ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    // The root is cast only after the lookups before it succeed. The same
                    // ConstraintLayout is passed as both the first and the last constructor
                    // argument below.
                    val layout = view as ConstraintLayout
                    missingId = 2131363321
                    ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
                    return FragmentAccountDisabledBinding(
                        layout,
                        avatarView,
                        firstText,
                        secondText,
                        thirdText,
                        fourthText,
                        firstButton,
                        secondButton,
                        layout
                    )
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            5 -> {
                val module = value as Module
                val fragment = target as AppointmentAddPromoFragment
                // Binds the fragment's args so that any class injected from this module can
                // request AppointmentAddPromoArgs; the fragment must have its args available when
                // the module is built.
                module.bind(AppointmentAddPromoArgs::class.java).toInstance(fragment.args)
                Unit
            }
            6 -> {
                val module = value as Module
                val fragment = target as AppointmentCancelFragment
                // Binds AppointmentCancelArgs in the same way as case 5 does for the promo
                // arguments.
                module.bind(AppointmentCancelArgs::class.java).toInstance(fragment.args)
                Unit
            }
            7 -> {
                (target as AppointmentListFragment).dispatch(AppointmentList.Msg.OnBookingClicked(value as String))
                Unit
            }
            8 -> {
                (target as ApptReviewsContentPolicyFragment).dispatch(
                    ApptReviewsContentPolicy.Msg.OnLinkClicked(value as String)
                )
                // Like case 7, but sends a link-click message to the content-policy fragment.
                Unit
            }
            9 -> {
                // The nullable cast lets a null Editable through, and it is treated like empty
                // text.
                val text = value as Editable?
                (target as ItemApptReviewsApptPageBinding).textReviewSubmitTextReviewButton.visibility =
                    if (text != null && text.length != 0) View.VISIBLE else View.INVISIBLE
                Unit
            }
            10 -> {
                val isExpanded = value as Boolean
                val binding = target as FragmentRequiredInformationBinding
                val countrySelector = binding.phoneInput.countrySelector
                // Only the expanding transition scrolls; collapsing leaves the scroll position
                // where it is.
                if (isExpanded) {
                    val parentScroll = binding.parentScroll
                    // The visibility check avoids scrolling when the selector is already on
                    // screen, so repeated expansions do not jump the page.
                    if (!parentScroll.isChildVisible(countrySelector)) {
                        parentScroll.scrollToChild(countrySelector)
                    }
                }
                Unit
            }
            11 -> {
                val isExpanded = value as Boolean
                // Does the same as case 10, but for the sign-up step two layout.
                val binding = target as FragmentSignupStep2Binding
                val countrySelector = binding.phoneInput.countrySelector
                if (isExpanded) {
                    val parentScroll = binding.parentScroll
                    if (!parentScroll.isChildVisible(countrySelector)) {
                        parentScroll.scrollToChild(countrySelector)
                    }
                }
                Unit
            }
            // Returns the given state unchanged with no effects; target is not used.
            12 -> upd(value as BookingChooseBarberInstagramInfo.State, emptySet())
            13 -> {
                // Rebuilds the booking's order selection from a cart snapshot and copies its price
                // and removed-services data onto the given BookingInfo.
                val cartInfo = target as CartInfo
                val bookingInfo = value as BookingInfo

                val priceInformation = cartInfo.priceInformation
                val orders = cartInfo.orders

                // An empty order list gives the default ApptsInfo rather than an ApptsInfo
                // wrapping an empty list.
                val apptsInfo = if (orders.isNotEmpty()) {
                    orders
                        .map { cartApptInfo ->
                            val selectedBarberInfo = cartApptInfo.barber?.let(SelectedBarberInfo::WithBarber)

                            val shop = cartInfo.shop
                            // With no shop, every order gets an empty service list, because the
                            // shop supplies the currency. With a shop but null order services, the
                            // result stays null.
                            val services = if (shop != null) {
                                cartApptInfo.services?.map { serviceInfo ->
                                    Service.DefaultService(
                                        serviceInfo.id,
                                        serviceInfo.name,
                                        serviceInfo.description,
                                        serviceInfo.position,
                                        serviceInfo.category,
                                        serviceInfo.isActive,
                                        shop.currency,
                                        serviceInfo.price,
                                        serviceInfo.duration
                                    )
                                }
                            } else {
                                emptyList()
                            }

                            // Barber and services are the only order fields carried over; anything
                            // else on each cart order is dropped.
                            BookingOrderSelection.ApptOrderSelection(selectedBarberInfo, services)
                        }
                        .let(BookingOrderSelection::ApptsInfo)
                } else {
                    BookingOrderSelection.ApptsInfo()
                }

                val newSelection = with(cartInfo) {
                    // The positional arguments must match the constructor order of
                    // BookingOrderSelection, so reordering its parameters silently mixes up these
                    // fields.
                    BookingOrderSelection(location, shop, apptsInfo, products, promoCode, deepLinkPromo)
                }

                // Only three fields change; every other BookingInfo field, such as special-mode
                // info, keeps its value from the input.
                bookingInfo.copy(
                    orderSelection = newSelection,
                    priceInformation = priceInformation,
                    removedServicesInfo = cartInfo.removedServicesInfo
                )
            }
            14 -> (value as BookingOrderSelection.ApptOrderSelection).copy(
                primaryBarberInfo = SelectedBarberInfo.WithBarber(
                    (target as BookingChooseBarberFlow.Output.OnBarberItemSelected).barber
                )
            )
            15 -> {
                // Starts from the given info, which is returned unchanged unless one of the two
                // cases below matches.
                var info = value as BookingInfo.SpecialModeInfo
                val ids = target as BookingFlowArgs.DeepLinkWithIds
                // A BookFromDeepLink whose preselectedId is null does not take this path and goes
                // on to the Rebook check.
                if (ids is BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink && ids.preselectedId != null) {
                    info = BookingInfo.SpecialModeInfo.withModeFlags(info, 3)
                } else if (ids is BookingFlowArgs.DeepLinkWithIds.Rebook) {
                    info = BookingInfo.SpecialModeInfo.withModeFlags(info, 5)
                }
                info
            }
            16 -> {
                val info = value as BookingOrderSelection.ApptsInfo
                val barber = target as Barber
                // Appends a new appointment selection with this barber after the existing ones;
                // the other ApptOrderSelection fields keep their defaults.
                info.copy(
                    info.appts + BookingOrderSelection.ApptOrderSelection(SelectedBarberInfo.WithBarber(barber))
                )
            }
            17 -> {
                val prompt = (value as AgreementPromptState).prompt
                // Returns true when the prompt is not yet in the target list, so it can act as a
                // filter that skips prompts already present.
                !(target as ArrayList<AgreementPrompt>).contains(prompt)
            }
            // Replaces only the services, keeping the barber and any other fields of the
            // selection.
            18 -> (value as BookingOrderSelection.ApptOrderSelection).copy(
                services = (target as BookingChooseService.Output.ServicesSelected).services
            )
            19 -> {
                val selection = value as BookingOrderSelection
                // The promo code is always cleared. Products survive only while special-mode info
                // is set, and are set to null otherwise.
                selection.copy(
                    products = if ((target as BookingFlow.State).bookingInfo.specialModeInfo != null) selection.products else null,
                    promoCode = null
                )
            }
            20 -> {
                val info = value as LayoutInfo
                val resources = (target as BookingCartUIHelperBehaviour).host.resources
                // Sheet height is a fixed base size plus the bottom inset, with no minimum. For
                // example, 200 px with a 48 px inset gives 248.
                resources.getDimensionPixelSize(2131165438) + info.bottomInset
            }
            // Like case 12, it returns the state unchanged with no effects.
            21 -> upd(value as BookingChooseBarberFlow.State, emptySet())
            22 -> {
                val holder = value as ItemHolder
                val root = (holder.binding as ItemBookingChooseBarberAnyBinding).root
                // The listener object is built from the target listener and a fixed case number;
                // the binder below is built from the holder in the same way.
                root.setOnClickListener(ApptReviewsClickAction(target as BarberSelectionListener, 12))
                holder.bind(ListItemBinder(holder, 7))
                Unit
            }
            // Like case 12, it returns the state unchanged with no effects.
            23 -> upd(value as BookingChooseLocationFlow.State, emptySet())
            24 -> {
                val nearbyLocations = value as List<Shop>
                val state = target as BookingChooseLocation.State

                // Auto-selection runs only once, while no location is yet selected; otherwise the
                // state passes through with no effects.
                val update = if (state.autoSelectClosest && !state.hasSelectedLocation) {
                    BookingChooseLocation.Logic.selectClosestLocation(state)
                } else {
                    upd(state, emptySet())
                }

                // The cast assumes selectClosestLocation returns an update whose state is a
                // BookingChooseLocation.State.
                val baseState = (update.state as BookingChooseLocation.State)

                val cachedFilter = baseState.locationFilter
                val cachedFilterLocation = cachedFilter.location
                // A brand search without text gets the brand name of the first location filled in
                val activateBrandFilter = cachedFilterLocation != null &&
                    cachedFilterLocation.locationType == SearchResult.Type.BRAND &&
                    cachedFilterLocation.title.trim().isEmpty()

                val firstLocation = nearbyLocations.firstOrNull()
                // Only the first shop in the list can supply the brand name; an empty list or a
                // first shop without a brand leaves the filter unchanged.
                val firstLocationBrandName = firstLocation?.brand?.name

                val filter = if (activateBrandFilter && firstLocationBrandName != null) {
                    val brandFilterLocation = if (cachedFilterLocation != null) {
                        // Keeps the cached ID, address and type and swaps in the brand name as the
                        // title, so a blank brand search takes the name of the nearest shop.
                        RecentSearch(
                            id = cachedFilterLocation.id,
                            fullAddress = cachedFilterLocation.fullAddress,
                            title = firstLocationBrandName,
                            locationType = cachedFilterLocation.locationType
                        )
                    } else {
                        null
                    }

                    cachedFilter.copy(location = brandFilterLocation)
                } else {
                    cachedFilter
                }

                val updatedStateWithLocations = baseState.copy(
                    shops = nearbyLocations,
                    totalShopsCount = if (state.locationFilter.isDefault()) nearbyLocations.size else state.totalShopsCount,
                    locationFilter = filter
                )

                // toMutableSet keeps insertion order, so effects from auto-selection come before
                // the parent notification.
                val updatedEffects = update.effects.toMutableSet().apply {
                    val output = BookingChooseLocation.Output.LocationsFilteredChanged(
                        filter = filter,
                        shops = nearbyLocations
                    )
                    // The parent is notified on every load, even when neither the filter nor the
                    // shops changed.
                    add(BookingChooseLocation.Effects.NotifyParent(output))

                    // Compares with equals. For example, filling in a blank brand title makes the
                    // filters differ and triggers a cache update, while an unchanged filter does
                    // not.
                    if (cachedFilter != filter) {
                        add(BookingChooseLocation.Effects.UpdateCachedLocationFilter(filter))
                    }
                }

                upd(updatedStateWithLocations, updatedEffects)
            }
            25 -> {
                val deps = target as BookingChooseLocation.Deps

                // Loading happens entirely in loadLocations; this branch only supplies the three
                // dependencies and ignores value.
                BookingChooseLocation.Logic.loadLocations(
                    deps.locationsFilter,
                    deps.currentShops,
                    deps.refreshUserDefaultShopIfNeeded
                )
            }
            26 -> {
                val activity = value as Activity

                // Creates and immediately destroys a MapView, then marks the initializer as done
                MapView(activity)
                    .apply {
                        // onCreate with a null bundle starts the view with no saved state, and
                        // onDestroy follows at once so the view is not kept alive.
                        onCreate(null)
                        onDestroy()
                    }

                target as MapViewInitializer
                // The flag is set only after the create and destroy calls return; if either
                // throws, the initializer stays uninitialized.
                target.isInitialized = true
                Unit
            }
            // Like case 12, it returns the state unchanged with no effects.
            27 -> upd(value as BookingChooseTimeFlow.State, emptySet())
            28 -> {
                val state = value as BookingChooseTimeSelection.State
                val args = (target as BookingChooseTimeSelection.Deps).args
                // LinkedHashSet keeps insertion order, so any slot-loading effect comes before the
                // input subscription.
                val effects = LinkedHashSet<BookingChooseTimeSelection.Effects>()
                // Slots are loaded only when none are held yet. A state that already has slots,
                // even an empty list, skips loading.
                if (state.timeSlots == null) {
                    effects.add(
                        if (args.hasPreselectedDate) {
                            // A preselected date makes the loader fetch slots for the state's
                            // selected date rather than through the general loader.
                            BookingChooseTimeSelection.loadTimeSlotsForDate(state, state.selectedDate)
                        } else {
                            BookingChooseTimeSelection.loadTimeSlots(state)
                        }
                    )
                }
                // The input subscription is added whether or not slots were loaded.
                effects.add(BookingChooseTimeSelection.Effects.SubscribeToInputs)
                upd(state, effects)
            }
            else -> {
                // Every case number without its own branch ends here, so a mismatched number fails
                // at the Module or TaxesAndFeesFragment cast.
                val module = value as Module
                val fragment = target as TaxesAndFeesFragment
                // Binds TaxesAndFeesArgs in the same way as cases 5 and 6 bind their fragment
                // arguments.
                module.bind(TaxesAndFeesArgs::class.java).toInstance(fragment.args)
                Unit
            }
        }
    }
}
