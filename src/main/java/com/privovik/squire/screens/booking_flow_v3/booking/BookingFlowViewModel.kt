/*
 * Runs a multi-step booking flow as a message-driven view model. The location, barber, service,
 * time, cart, confirm, processing, thank-you, map, permission and new-feature children report
 * through listener callbacks, and each report becomes a Msg that is dispatched. initialUpd builds
 * the first State and its effects from the BookingFlowArgs case, which decides the root screen,
 * the starting order and any cart creation or analytics. update turns one Msg and the current
 * State into a new State plus a set of effects (navigation, analytics, pricing, booking, parent
 * notifications). It then adds effects that depend on how the message changed the state.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import androidx.lifecycle.SavedStateHandle
import com.privovik.alerts.AlertEffects
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.presentation.navigation.SquireFragmentScreen
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.trymonad.Lce
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.AssertionException
import com.privovik.common.utils.OptionalArgs
import com.privovik.features.permissions.Permissions
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.plusEffects
import com.privovik.mvu.v2.updWithEffect
import com.privovik.mvu.v2.updWithEffects
import com.privovik.squire.android.app.FeatureConfig
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.cart.CartInfo
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.ShopType
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Deps
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Effects
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Msg
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Output
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.ProcessingErrorType
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.State
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Toolbar
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.ToolbarInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowing
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_barber.data.BookingChooseBarberFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.data.BookingChooseLocationFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.toServiceArgsBarber
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.toServiceArgsShop
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlow
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.confirm.BookingConfirmFlow
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessingFragment
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeature
import com.privovik.squire.screens.booking_flow_v3.new_feature.data.NewFeatureType
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYouFragment
import com.privovik.squire.screens.booking_flow_v3.thank_you.data.BookingThankYouArgs
import javax.inject.Inject
import com.github.terrakok.cicerone.androidx.FragmentScreen
import logging.Logger

/**
 * The base class is seeded with the Upd from initialUpd(deps), and every dispatched Msg goes
 * through the companion update together with the current state. Implementing all the child
 * listener interfaces lets each child screen report to this single object instead of holding state
 * of its own.
 */
class BookingFlowViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: BookingFlow.Deps,
) : EffektViewModel<State, Msg, Deps>(
        initialUpd(deps),
        { null },
        update = { msg, state ->
            update(msg, state)
        },
        deps = deps,
        savedStateHandle = savedStateHandle,
    ),
    BookingChooseLocationFlow.ParentListener,
    BookingChooseBarberFlow.ParentListener,
    BookingChooseService.ParentListener,
    BookingChooseTimeFlow.ParentListener,
    BookingConfirmFlow.ParentListener,
    BookingAgreementPrompts.ParentListener,
    BookingCart.ParentListener,
    BookingProcessing.ParentListener,
    BookingThankYou.ParentListener,
    BookingMap.GlobalParentListener,
    BookingAboutLocation.ParentListener,
    Permissions.PermissionsListener,
    NewFeature.ParentListener {
    // Every callback below does the same thing: it wraps the child's output in its own Msg case
    // and dispatches it. As a result, all reactions to children happen inside update against the
    // latest state, never in the callback. Barber output is handled in update's BarberFlowOutput
    // branch, which needs a shop to be set.
    override fun onChooseBarberFlowOutput(output: BookingChooseBarberFlow.Output) {
        dispatch(Msg.BarberFlowOutput(output))
    }

    // Service output reaches update's ServiceOutput branch. That branch rejects everything but
    // going back while the shop or the last appointment's barber is missing.
    override fun onChooseServiceOutput(output: BookingChooseService.Output) {
        dispatch(Msg.ServiceOutput(output))
    }

    // Map output arrives through the global listener, not a per-screen one, and update hands it
    // unchanged to BookingFlow.onBookingMapGlobalOutput.
    override fun onGlobalOutput(output: BookingMap.GlobalOutput) {
        dispatch(Msg.BookingMapGlobalOutput(output))
    }

    // About-location output goes to BookingFlow.onAboutLocationOutput from update; this class adds
    // no handling of its own.
    override fun onAboutLocationOutput(output: BookingAboutLocation.Output) {
        dispatch(Msg.BookingAboutLocationOutput(output))
    }

    // Permission results also become messages, so they are ordered with the other outputs. update
    // passes them to BookingFlow.onPermissionsOutput.
    override fun onPermissionsOutput(output: Permissions.Output) {
        dispatch(Msg.PermissionsOutput(output))
    }

    // New-feature output goes to BookingFlow.onNewFeatureOutput. The group-appointment
    // announcement itself is started from the cart's OnMinimizedCartClicked branch.
    override fun onNewFeatureOutput(output: NewFeature.Output) {
        dispatch(Msg.NewFeatureOutput(output))
    }

    // Location output can reset the order: picking a location clears cart id, appointments and
    // agreements before barber choice opens.
    override fun onChooseLocationFlowOutput(output: BookingChooseLocationFlow.Output) {
        dispatch(Msg.LocationFlowOutput(output))
    }

    // Time output covers going back, single-appointment time or waiting-list selection, and
    // group-appointment slot selection, each with its own checks in update.
    override fun onChooseTimeFlowOutput(output: BookingChooseTimeFlow.Output) {
        dispatch(Msg.TimeFlowOutput(output))
    }

    // Agreement approval resumes either reschedule or continue, depending on whether the flow is
    // in special mode.
    override fun onAgreementPromptsOutput(output: BookingAgreementPrompts.Output) {
        dispatch(Msg.AgreementPromptsOutput(output))
    }

    // Confirmation output drives the move to the processing screen and chooses between updating
    // customer info and booking directly.
    override fun onConfirmFlowOutput(output: BookingConfirmFlow.Output) {
        dispatch(Msg.ConfirmationFlowOutput(output))
    }

    // Cart output handles tips, time navigation, approval, guest addition, deletion and the
    // minimized-cart tap.
    override fun onCartOutput(output: BookingCart.Output) {
        dispatch(Msg.CartOutput(output))
    }

    // Processing output does not change state. It only forwards inputs to the confirm or thank-you
    // screens.
    override fun onProcessingOutput(output: BookingProcessing.Output) {
        dispatch(Msg.ProcessingOutput(output))
    }

    // Thank-you output ends the flow by notifying the parent, with sign-in variants that carry the
    // order's customer.
    override fun onThankYouOutput(output: BookingThankYou.Output) {
        dispatch(Msg.ThankYouOutput(output))
    }

    companion object {
        /**
         * Builds the first state and effect set from deps. The starting BookingInfo depends on the
         * args case and is stored as both initialBookingInfo and bookingInfo. That lets
         * OnDeleteCart restore exactly this starting selection later. Every case registers the two
         * input listeners and sends BookingFlowWasShown. A root screen is added for every case
         * except Rebook.
         */
        private fun initialUpd(deps: Deps): Upd<State, Effekt<Deps, Msg>> {
            // The group-appointment flag is read from the config provider once, at start. update
            // later reads it through groupApptState, so the flag keeps this value for the whole
            // lifetime of the flow.
            val isGroupApptFeatureAllowed = FeatureConfig.groupAppointment.isEnabled(deps.configProvider)
            // Whether the group-appointment announcement was already shown comes from persistent
            // storage. A user who has seen it before does not get the modal again on the
            // minimized-cart tap.
            val wasNewFeatureShown = deps.newFeatureStorage.wasShown(NewFeatureType.GroupAppointment)
            // GroupApptState is positional: the config flag first, then the seen marker. update
            // reads them as isAnnounceGroupAppointmentLDFlagOn and
            // hasSeenAnnounceGroupAppointmentModal, and rebuilds the state with true in the second
            // slot once the modal is shown.
            val groupApptState = State.GroupApptState(isGroupApptFeatureAllowed, wasNewFeatureShown)
            val args = deps.bookingFlowArgs

            // Default and both deep-link cases start with no shop and no appointments. For deep
            // links, the args are handed to the CreateCartInInitFromArgs effect added further down
            // instead of being turned into a selection here.
            val initialBookingInfo =
                when (args) {
                    is BookingFlowArgs.Default,
                    is BookingFlowArgs.DeepLinkWithIds,
                    -> {
                        BookingInfo(
                            orderSelection = BookingOrderSelection(shop = null),
                        )
                    }

                    is BookingFlowArgs.Reschedule -> {
                        // A reschedule rebuilds the selection from the booked order. Every
                        // appointment is cast to BookedItem, so any other ApptItem kind throws
                        // ClassCastException, and an empty appointment list makes first() throw
                        // NoSuchElementException.
                        val booking = args.booking
                        val items = booking.appointments
                        // The first booked appointment becomes specialModeAppt. Setting
                        // specialModeInfo makes isSpecialMode true, and that is checked right
                        // after the state is built and in several update branches.
                        val mode =
                            BookingInfo.SpecialModeInfo(
                                specialModeAppt = (items.first() as BookingOrder.ApptItem.BookedItem).appt,
                            )
                        // Each booked item becomes an appointment selection with its barber and
                        // its services. Services are rebuilt as DefaultService, taking id, name,
                        // description, price and duration from the booked service and currency
                        // from the shop. The fourth to sixth arguments are fixed at 0, null and
                        // false.
                        val selectedBarbers =
                            items.map { item ->
                                item as BookingOrder.ApptItem.BookedItem
                                // item.barber and service.id are force-unwrapped, so a booked item
                                // without a barber or a service without an id throws here rather
                                // than later in the flow.
                                BookingOrderSelection.ApptOrderSelection(
                                    primaryBarberInfo = SelectedBarberInfo.WithBarber(item.barber!!),
                                    services =
                                        item.services
                                            .map { service ->
                                                Service.DefaultService(
                                                    service.id!!,
                                                    service.name,
                                                    service.description,
                                                    0,
                                                    null,
                                                    false,
                                                    booking.shop.currency,
                                                    service.price,
                                                    service.duration,
                                                )
                                            },
                                )
                            }
                        // The reschedule selection carries the booked shop and one appointment per
                        // booked item. The Reschedule root screen below reads both of these back.
                        val info =
                            BookingOrderSelection(
                                shop = booking.shop,
                                apptsInfo = BookingOrderSelection.ApptsInfo(selectedBarbers),
                            )
                        BookingInfo(
                            orderSelection = info,
                            specialModeInfo = mode,
                        )
                    }

                    is BookingFlowArgs.LocationSelected -> {
                        // A preselected location fills only the shop. Appointments are created
                        // once barber choice, the root screen for this case, reports a selection.
                        BookingInfo(
                            orderSelection =
                                BookingOrderSelection(
                                    shop = args.shop,
                                ),
                        )
                    }

                    is BookingFlowArgs.LocationAndBarberSelected -> {
                        // Location plus barber starts with one appointment that has the given
                        // barber and no services. This matches the service-choice root screen for
                        // that barber set below.
                        BookingInfo(
                            orderSelection =
                                BookingOrderSelection(
                                    shop = args.shop,
                                    apptsInfo =
                                        BookingOrderSelection.ApptsInfo(
                                            listOf(
                                                BookingOrderSelection.ApptOrderSelection(
                                                    primaryBarberInfo = SelectedBarberInfo.WithBarber(args.barber),
                                                ),
                                            ),
                                        ),
                                ),
                        )
                    }
                }
            // The toolbar starts from Toolbar's defaults. UpdateTitle and UpdateProgress inputs
            // replace its parts later.
            val toolbar =
                Toolbar(
                )

            // This is a var because special mode replaces it once more before any effects are
            // built.
            var initState =
                State(
                    toolbar = toolbar,
                    initialBookingInfo = initialBookingInfo,
                    bookingInfo = initialBookingInfo,
                    groupApptState = groupApptState,
                    isFlagship = false,
                )
            // For a reschedule, the appointments info is passed through asRescheduling once.
            // Because this happens before orderSelection is read below, the Reschedule root screen
            // and the agreements config use the adjusted selection.
            if (initState.bookingInfo.isSpecialMode) {
                initState = initState.withModifiedApptsInfo { it.asRescheduling() }
            }

            // The toolbar and current-screen listeners are registered in every case.
            // ToolbarInputReceived and CurrentScreenInputReceived in update are the messages that
            // carry their values.
            val effs =
                mutableSetOf<Effekt<Deps, Msg>>(
                    Effects.ListenForToolbarInputs,
                    Effects.ListenForCurrentScreenInput,
                )
            // Read after the reschedule adjustment, so both the root screen and the agreements
            // config below see the final starting selection.
            val orderSelection = initState.orderSelection
            // Picks the root screen per args case. Rebook sets no root screen here and only tracks
            // the event and requests cart creation.
            when (args) {
                is BookingFlowArgs.LocationSelected -> {
                    // LocationSelected starts at barber choice for the preselected shop. The args
                    // are wrapped in OptionalArgs.Content because they are fully known.
                    val content = OptionalArgs.Content(BookingChooseBarberFlowArgs(args.shop))
                    val screen =
                        SquireFragmentScreen(content, "BookingChooseBarberFlowFragment") {
                            BookingChooseBarberFlowFragment.newInstance(content)
                        }
                    // NewRoot replaces the navigation stack instead of pushing. Going back from
                    // this first screen therefore has no earlier flow screen to return to.
                    effs.add(NavigationEffects.NewRoot(screen) { router })
                }

                is BookingFlowArgs.Default -> {
                    // Default starts at location choice. The battery-permission flag and
                    // shopIdWithCart from the args are passed to the location flow through the
                    // screen's args.
                    val locationArgs =
                        BookingChooseLocationFlowArgs(args.loadingShopWillNeedBatteryPermission, args.shopIdWithCart)
                    val screen =
                        SquireFragmentScreen(locationArgs, "BookingChooseLocationFlowFragment") {
                            BookingChooseLocationFlowFragment()
                        }
                    effs.add(NavigationEffects.NewRoot(screen) { router })
                }

                is BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink -> {
                    // When the deep link carries a barber id, the flow starts at service choice;
                    // otherwise it starts at barber choice. Both screens receive
                    // OptionalArgs.WaitingForArgs because the shop and barber are still being
                    // loaded from the ids. This is why ServiceOutput tolerates going back without
                    // a shop.
                    val root: Effekt<Deps, Msg> =
                        if (args.barberId != null) {
                            NavigationEffects.NewRoot(
                                Screens.BookingV3.ChooseService.serviceSelection(OptionalArgs.WaitingForArgs),
                            ) { router }
                        } else {
                            val waitingArgs = OptionalArgs.WaitingForArgs
                            val screen =
                                SquireFragmentScreen(waitingArgs, "BookingChooseBarberFlowFragment") {
                                    BookingChooseBarberFlowFragment.newInstance(waitingArgs)
                                }
                            NavigationEffects.NewRoot(screen) { router }
                        }
                    effs.add(root)
                    // A promo code only adds an analytics event here. The whole args value, promo
                    // code included, goes to CreateCartInInitFromArgs.
                    if (args.promoCode != null) {
                        effs.add(Effects.TrackAnalyticsEvent("Book with promo Selected"))
                    }
                    // The deep-link cart is built from the ids by this effect. Its result comes
                    // back as CreateCartInInitFromArgsResult and is handled by
                    // BookingFlow.onCreateCartInInitFromArgsResult together with the same args.
                    effs.add(Effects.CreateCartInInitFromArgs(args))
                }

                is BookingFlowArgs.DeepLinkWithIds.Rebook -> {
                    // Rebook tracks its own event and asks for the cart from args, with no root
                    // screen set in this function.
                    effs.add(Effects.TrackAnalyticsEvent("Rebook Selected"))
                    effs.add(Effects.CreateCartInInitFromArgs(args))
                }

                is BookingFlowArgs.LocationAndBarberSelected -> {
                    // Service choice for the preselected barber starts with an empty services
                    // list, matching the single barber-only appointment built above for this case.
                    val newScreen =
                        Screens.BookingV3.ChooseService.forArgs(
                            BookingChooseServiceArgs
                                .SpecificBarber(
                                    services = emptyList(),
                                    shop = args.shop.toServiceArgsShop(),
                                    barberInfo = args.barber.toServiceArgsBarber(),
                                ),
                        )
                    effs.add(NavigationEffects.NewRoot(newScreen) { router })
                }

                is BookingFlowArgs.Reschedule -> {
                    // Reschedule opens time choice as the root, with every booked appointment's
                    // barber and services. In special mode, going back from time choice only exits
                    // and keeps the times that were selected.
                    effs.add(Effects.TrackAnalyticsEvent("Reschedule Selected"))
                    // These !! calls rely on the Reschedule branch above always setting both
                    // shop and apptsInfo. The appointments map uses !! for the same reason,
                    // since every reschedule appointment has a barber and services.
                    val shopToReschedule = orderSelection.shop!!
                    val apptsInfo = orderSelection.apptsInfo!!
                    // The last two positional arguments are false then true. They are fixed for
                    // the reschedule entry and differ from nothing else built in this file.
                    val screen =
                        Screens.BookingV3.ChooseTime(
                            BookingChooseTimeFlowArgs(
                                shopToReschedule,
                                apptsInfo.apptsOrders.map {
                                    BookingChooseTimeFlowArgs.ApptInfo(
                                        it.primaryBarberInfo!!,
                                        it.services!!,
                                    )
                                },
                                false,
                                true,
                            ),
                        )
                    effs.add(NavigationEffects.NewRoot(screen) { router })
                }
            }
            // The agreements config and context info are requested only when a shop is already
            // known. That is the case for Reschedule, LocationSelected and
            // LocationAndBarberSelected. For Default and deep links the shop is still null here.
            val cartShop = orderSelection.shop
            if (cartShop != null) {
                // Agreements are configured with the starting customer info and a false flag.
                // Picking a location later in update sends the same effect again for the new shop.
                effs.add(
                    Effects.UpdateBookingAgreementsConfig(
                        cartShop,
                        initState.bookingInfo.customerInfo,
                        false,
                    ),
                )
                // Context info is sent only when the group-appointment flag was on at start.
                // update sends it again whenever a message changes the shop.
                if (initState.groupApptState.isAnnounceGroupAppointmentLDFlagOn) {
                    effs.add(
                        Effects.UpdateLaunchDarklyContextInfo(
                            orderSelection.shop,
                        ),
                    )
                }
            }
            // BookingFlowWasShown is sent once per start, whatever the args case.
            effs.add(
                Effects.NotifyParent(
                    Output.BookingFlowWasShown,
                ),
            )
            // The collected set becomes the effects of the first Upd. Being a set, it contains
            // each distinct effect once.
            return updWithEffects(initState, effs)
        }

        /**
         * Handles one message in two phases. First, the large when computes an Upd from the
         * incoming state. Then three post-steps add effects that depend on the difference between
         * the incoming state and that result. A broken precondition is logged with Logger.nonFatal
         * and returns the incoming state with no effects of its own, instead of throwing. The
         * post-steps still run on that result.
         */
        private fun update(
            msg: Msg,
            state: State,
        ): Upd<State, Effekt<Deps, Msg>> {
            // This is the selection before the message is applied. Branches that compare counts or
            // look up appointments use it on purpose, for example apptCount in the barber back
            // branch, which is read before removeCurrentAppt runs.
            val orderSelection = state.orderSelection
            var upd: Upd<State, Effekt<Deps, Msg>> =
                when (msg) {
                    is Msg.BookingFlowCancelled -> {
                        // Cancelling only informs the parent. The state is kept as it is, and no
                        // navigation is issued here.
                        updWithEffect(
                            state,
                            Effects.NotifyParent(
                                Output.BookingFlowCancelled,
                            ),
                        )
                    }

                    is Msg.ToolbarInputReceived -> {
                        // UpdateTitle builds a fresh Toolbar from the title and color mode, so any
                        // showProgress set earlier falls back to Toolbar's default. UpdateProgress
                        // copies the toolbar and keeps its title. Example: with progress shown, a
                        // new title arrives and progress returns to the default.
                        when (val input = msg.toolbarInput) {
                            is ToolbarInput.UpdateTitle -> {
                                updWithEffects(
                                    state.copy(
                                        toolbar = Toolbar(input.title, input.titleColorMode),
                                    ),
                                    emptySet(),
                                )
                            }

                            is ToolbarInput.UpdateProgress -> {
                                updWithEffects(
                                    state.copy(
                                        toolbar = state.toolbar.copy(showProgress = input.progress),
                                    ),
                                    emptySet(),
                                )
                            }
                        }
                    }

                    is Msg.CurrentScreenInputReceived -> {
                        // Only records which screen is current. There is no effect, but the
                        // post-steps can still react to the changed state.
                        updWithEffects(
                            state.copy(
                                currentScreen = msg.currentScreen,
                            ),
                            emptySet(),
                        )
                    }

                    is Msg.UpdateOverlayShowing -> {
                        // Overlay visibility is not kept in State. Each request is turned straight
                        // into a SendOverlayShowing effect with the matching OverlayShowing value.
                        val newOverlayShowing = if (msg.hasOverlay) OverlayShowing.HasOverlay else OverlayShowing.NoOverlay
                        updWithEffect(state, Effects.SendOverlayShowing(newOverlayShowing))
                    }

                    is Msg.LocationFlowOutput -> {
                        val bookingInfo = state.bookingInfo
                        when (val output = msg.output) {
                            is BookingChooseLocationFlow.Output.LocationSelected -> {
                                // A new location clears cart id, appointments and booking
                                // agreements, because they belong to the previously chosen shop.
                                // The new shop is then set, barber choice opens for it, and the
                                // agreements config is reloaded with the existing customer info.
                                val newBookingInfo =
                                    bookingInfo.copy(
                                        orderSelection =
                                            bookingInfo.orderSelection.copy(
                                                cartId = null,
                                                shop = output.shop,
                                                apptsInfo = null,
                                            ),
                                        bookingAgreements = null,
                                    )
                                val content = OptionalArgs.Content(BookingChooseBarberFlowArgs(output.shop))
                                val screen =
                                    SquireFragmentScreen(content, "BookingChooseBarberFlowFragment") {
                                        BookingChooseBarberFlowFragment.newInstance(content)
                                    }
                                updWithEffects(
                                    state.copy(
                                        bookingInfo = newBookingInfo,
                                    ),
                                    setOf<Effekt<Deps, Msg>>(
                                        Effects.TrackAnalyticsEvent("Location Selected"),
                                        NavigationEffects.NavigateTo(screen) { router },
                                        Effects.UpdateBookingAgreementsConfig(output.shop, bookingInfo.customerInfo, false),
                                    ),
                                )
                            }

                            is BookingChooseLocationFlow.Output.LocationsFilteredChanged -> {
                                // Filter changes pass straight to the parent with the filter and
                                // the filtered locations. The flow state is untouched.
                                updWithEffect(
                                    state,
                                    Effects.NotifyParent(
                                        Output.LocationsFilteredChanged(
                                            output.locationFilter,
                                            output.locations,
                                        ),
                                    ),
                                )
                            }

                            is BookingChooseLocationFlow.Output.BackToPreviousScreen -> {
                                // Leaving location choice clears cart id, shop and appointments
                                // before exiting. The copy starts from the selection taken before
                                // this message, which here is the same as
                                // bookingInfo.orderSelection.
                                updWithEffect(
                                    state.copy(
                                        bookingInfo =
                                            bookingInfo.copy(
                                                orderSelection =
                                                    orderSelection.copy(
                                                        cartId = null,
                                                        shop = null,
                                                        apptsInfo = null,
                                                    ),
                                            ),
                                    ),
                                    NavigationEffects.Exit { router },
                                )
                            }
                        }
                    }

                    is Msg.BarberFlowOutput -> {
                        // Barber choice needs a shop. Without one, both selection outputs log a
                        // failed requirement and change nothing, while going back is still
                        // handled.
                        val shop = state.bookingInfo.orderSelection.shop
                        when (val output = msg.output) {
                            is BookingChooseBarberFlow.Output.OnBarberAnySelected -> {
                                if (shop != null) {
                                    // AnyBarber is set through mapCurrentAppt, so only the current
                                    // appointment changes. Service choice then opens for any
                                    // barber at this shop with no preselected services, and the
                                    // choice is tracked.
                                    val newState =
                                        state.mapOrderSelection {
                                            mapCurrentAppt { it.copy(primaryBarberInfo = SelectedBarberInfo.AnyBarber) }
                                        }
                                    val newScreen =
                                        Screens.BookingV3.ChooseService.forArgs(
                                            BookingChooseServiceArgs
                                                .AnyBarber(
                                                    services = emptyList(),
                                                    shop = shop.toServiceArgsShop(),
                                                ),
                                        )
                                    updWithEffects(
                                        newState,
                                        setOf<Effekt<Deps, Msg>>(
                                            Effects.TrackAnalyticsEvent("Any Professional Selected"),
                                            NavigationEffects.NavigateTo(newScreen) { router },
                                        ),
                                    )
                                } else {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                }
                            }

                            is BookingChooseBarberFlow.Output.OnBarberItemSelected -> {
                                if (shop != null) {
                                    // The same path as any-barber, but the chosen barber item goes
                                    // both into the current appointment as WithBarber and into the
                                    // service-choice args.
                                    val newState =
                                        state.mapOrderSelection {
                                            mapCurrentAppt {
                                                it.copy(primaryBarberInfo = SelectedBarberInfo.WithBarber(output.barberItem))
                                            }
                                        }
                                    val newScreen =
                                        Screens.BookingV3.ChooseService.forArgs(
                                            BookingChooseServiceArgs
                                                .SpecificBarber(
                                                    services = emptyList(),
                                                    shop = shop.toServiceArgsShop(),
                                                    barberInfo = output.barberItem.toServiceArgsBarber(),
                                                ),
                                        )
                                    updWithEffects(
                                        newState,
                                        setOf<Effekt<Deps, Msg>>(
                                            Effects.TrackAnalyticsEvent("Professional Selected"),
                                            NavigationEffects.NavigateTo(newScreen) { router },
                                        ),
                                    )
                                } else {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                }
                            }

                            is BookingChooseBarberFlow.Output.BackToPreviousScreen -> {
                                // apptCount is read from the selection before removal. With one
                                // appointment or none, the shop is also cleared, so location
                                // choice starts fresh. Example: with three appointments only
                                // removeCurrentAppt applies and the shop stays; with one
                                // appointment removeCurrentAppt applies and shop becomes null.
                                var newState = state.removeCurrentAppt()
                                if (orderSelection.apptCount <= 1) {
                                    newState =
                                        newState.copy(
                                            bookingInfo =
                                                newState.bookingInfo.copy(
                                                    orderSelection =
                                                        newState.orderSelection.copy(
                                                            shop = null,
                                                        ),
                                                ),
                                        )
                                }
                                // Exit and an Edit Cart event are sent whether or not the shop was
                                // cleared.
                                updWithEffects(
                                    newState,
                                    setOf<Effekt<Deps, Msg>>(
                                        NavigationEffects.Exit { router },
                                        Effects.TrackAnalyticsEvent("Edit Cart"),
                                    ),
                                )
                            }
                        }
                    }

                    is Msg.ServiceOutput -> {
                        val selection = state.bookingInfo.orderSelection
                        val shop = selection.shop
                        val output = msg.output
                        // Checks the shop and the last appointment's barber.
                        // lastApptOrderSelection is the appointment whose services are being
                        // chosen. Both must be present for a selection to be accepted.
                        val hasShopAndBarber = shop != null && selection.lastApptOrderSelection?.primaryBarberInfo != null
                        // Going back is still allowed while a deep link is loading the shop and barber
                        if (!hasShopAndBarber && output !is BookingChooseService.Output.BackToPreviousScreen) {
                            Logger.nonFatal(
                                AssertionException(
                                    "We should always have shop and barber when we interact with services (except Exit output when DeepLink loading)",
                                ),
                            )
                            updWithEffects(state, emptySet())
                        } else {
                            when (output) {
                                is BookingChooseService.Output.BackToPreviousScreen -> {
                                    // A rental shop with more than one appointment removes the
                                    // current appointment on back, because adding a rental guest
                                    // opens service choice directly and skips barber choice.
                                    // Otherwise only that appointment's services are cleared and
                                    // the barber is kept. Example: rental with 2 appointments
                                    // gives removeCurrentAppt; a non-rental shop, or a rental with
                                    // 1 appointment, gives services = null.
                                    val isRentalFlow = orderSelection.shop?.shopType == ShopType.Rental
                                    val needUpdateChooseBarber = orderSelection.apptCount > 1
                                    val navigationEffects =
                                        setOf<Effekt<Deps, Msg>>(
                                            NavigationEffects.Exit { router },
                                            Effects.TrackAnalyticsEvent("Edit Cart"),
                                        )

                                    if (isRentalFlow && needUpdateChooseBarber) {
                                        updWithEffects(state.removeCurrentAppt(), navigationEffects)
                                    } else {
                                        updWithEffects(
                                            state.mapOrderSelection {
                                                mapCurrentAppt { it.copy(services = null) }
                                            },
                                            navigationEffects,
                                        )
                                    }
                                }

                                is BookingChooseService.Output.ServicesSelected -> {
                                    // Stores the chosen services on the current appointment and
                                    // tracks the choice. This branch adds no navigation effect of
                                    // its own.
                                    updWithEffect(
                                        state.withModifiedCurrentAppt { it.copy(services = output.services) },
                                        Effects.TrackAnalyticsEvent("Service Selected"),
                                    )
                                }
                            }
                        }
                    }

                    is Msg.TimeFlowOutput -> {
                        val bookingInfo = state.bookingInfo
                        when (val output = msg.output) {
                            is BookingChooseTimeFlow.Output.BackToPreviousScreen -> {
                                // Back from time choice has three cases. Special mode, which is
                                // reschedule, just exits and keeps the times. A visible group
                                // review order is closed, loading is turned off and the cart is
                                // asked to minimize, without leaving the screen. Otherwise times
                                // are cleared twice, through withoutSelectedTimes and then
                                // timeInfo = null on every order, before exiting.
                                if (bookingInfo.isSpecialMode) {
                                    updWithEffect(state, NavigationEffects.Exit { router })
                                } else if (bookingInfo.shouldDisplayGroupApptReviewOrder) {
                                    val newState =
                                        state.copy(
                                            bookingInfo =
                                                bookingInfo.copy(
                                                    shouldDisplayGroupApptReviewOrder = false,
                                                    isLoading = false,
                                                ),
                                        )
                                    updWithEffects(
                                        newState,
                                        setOf<Effekt<Deps, Msg>>(
                                            Effects.TrackAnalyticsEvent("Edit Cart"),
                                            Effects.SendCartInput(BookingCart.Input.MinimizeCartIfPossible),
                                        ),
                                    )
                                } else {
                                    val newState =
                                        state
                                            .mapOrderSelection { withoutSelectedTimes(state.bookingInfo) }
                                            .mapApptOrders { map { it.copy(timeInfo = null) } }
                                    updWithEffect(newState, NavigationEffects.Exit { router })
                                }
                            }

                            is BookingChooseTimeFlow.Output.SingleApptSelectionChanged -> {
                                when (output) {
                                    is BookingChooseTimeFlow.Output.SingleApptSelectionChanged.TimeDeselected -> {
                                        // Deselecting affects only the current appointment's
                                        // timeInfo. Earlier appointments keep their times.
                                        updWithEffects(
                                            state.withModifiedCurrentAppt { it.copy(timeInfo = null) },
                                            emptySet(),
                                        )
                                    }

                                    is BookingChooseTimeFlow.Output.SingleApptSelectionChanged.TimeSelected -> {
                                        // A time can be accepted only with a shop, a current
                                        // appointment and its services. The error text records
                                        // which of the three was missing, as booleans in that
                                        // order.
                                        val currentAppt = orderSelection.lastApptOrderSelection
                                        val shop = orderSelection.shop

                                        val errorMessage =
                                            "TimeSelected but we are missing some info. Shop null?" +
                                                "${shop == null}, currentAppt null?" +
                                                "${currentAppt == null}, currentAppt.services null?" +
                                                "${currentAppt?.services == null}"
                                        // a time can only be selected once a barber and services are selected
                                        if (shop == null || currentAppt == null || currentAppt.services == null) {
                                            Logger.nonFatal(AssertionException(errorMessage))
                                            updWithEffects(state, emptySet())
                                        } else {
                                            // The slot's barber is taken only when the appointment
                                            // has no specific barber (AnyBarber or null). With
                                            // WithBarber the slot barber is ignored and stored as
                                            // null. The taken value must be null or AnyBarber.
                                            // Example: primary AnyBarber with slot AnyBarber is
                                            // stored; primary AnyBarber with slot WithBarber is
                                            // rejected; primary WithBarber always passes.
                                            val barberFromSlot =
                                                if (currentAppt.primaryBarberInfo !is SelectedBarberInfo.WithBarber) {
                                                    output.selectedBarber
                                                } else {
                                                    null
                                                }
                                            val isBarberValid =
                                                barberFromSlot == null || barberFromSlot is SelectedBarberInfo.AnyBarber
                                            val barberMessage =
                                                "If any barber option was selected, barber info coming from timeslot should be a SelectedBarberInfo.AnyBarber, but it is ${output.selectedBarber}"
                                            if (!isBarberValid) {
                                                Logger.nonFatal(AssertionException(barberMessage))
                                                updWithEffects(state, emptySet())
                                            } else {
                                                // The time and the slot barber are written together
                                                // on the current appointment, so they always
                                                // describe the same slot.
                                                updWithEffect(
                                                    state.withModifiedCurrentAppt { appt ->
                                                        appt.copy(
                                                            timeInfo = output.selectedTime,
                                                            anyBarberInfoFromSelectedTimeslot = barberFromSlot,
                                                        )
                                                    },
                                                    Effects.TrackAnalyticsEvent("Date and Time Selected"),
                                                )
                                            }
                                        }
                                    }

                                    is BookingChooseTimeFlow.Output.SingleApptSelectionChanged.WaitingListSelected -> {
                                        // Waiting-list choice repeats the TimeSelected
                                        // requirements and the slot-barber rule, but stores the
                                        // wait time through withWaitingListTime and tracks a
                                        // different event.
                                        val currentAppt = orderSelection.lastApptOrderSelection
                                        // a waitlist time can only be selected once a barber and services are selected
                                        if (orderSelection.shop != null && currentAppt != null && currentAppt.services != null) {
                                            val barberFromSlot =
                                                if (currentAppt.primaryBarberInfo !is SelectedBarberInfo.WithBarber) {
                                                    output.selectedBarber
                                                } else {
                                                    null
                                                }
                                            val isBarberValid =
                                                barberFromSlot == null || barberFromSlot is SelectedBarberInfo.AnyBarber
                                            val barberMessage =
                                                "If any barber option was selected, barber info coming from timeslot should be a SelectedBarberInfo.AnyBarber, but it is ${output.selectedBarber}"
                                            if (!isBarberValid) {
                                                Logger.nonFatal(AssertionException(barberMessage))
                                                updWithEffects(state, emptySet())
                                            } else {
                                                updWithEffect(
                                                    state.withModifiedCurrentAppt { appt ->
                                                        appt.withWaitingListTime(
                                                            output.selectedWaitTime,
                                                            barberFromSlot,
                                                        )
                                                    },
                                                    Effects.TrackAnalyticsEvent("Waitlist Selected"),
                                                )
                                            }
                                        } else {
                                            Logger.nonFatal(AssertionException("Failed requirement"))
                                            updWithEffects(state, emptySet())
                                        }
                                    }
                                }
                            }

                            is BookingChooseTimeFlow.Output.GroupAppointmentSelectionChanged -> {
                                // A group selection must have more than one appointment and
                                // exactly one slot entry per appointment. Example: 3 appointments
                                // with 3 slots pass; a single appointment, or 3 appointments with
                                // 2 slots, are logged and ignored.
                                val numAppts = orderSelection.apptCount
                                val selectedSlots = output.selectedSlots
                                val isSelectionConsistent = numAppts > 1 && numAppts == selectedSlots.size
                                val errorMessage =
                                    "We have $numAppts appts in cart and ${selectedSlots.size} appts in ChooseTime screen for a GroupAppt"
                                if (!isSelectionConsistent) {
                                    Logger.nonFatal(AssertionException(errorMessage))
                                    updWithEffects(state, emptySet())
                                } else {
                                    // Non-null slots count as chosen or disabled, and null marks a
                                    // slot still open. The count is compared with numAppts below.
                                    val alreadySelectedOrDisabledAppts =
                                        selectedSlots.count { it != null }
                                    // In a group appointment every slot must be either unavailable or tied to a specific barber
                                    val incorrectSlots =
                                        selectedSlots.filter { slot ->
                                            slot != null &&
                                                slot !is BookingChooseTimeSelection.State.SelectedSlot.UnavailableDaySlot &&
                                                (
                                                    slot !is BookingChooseTimeSelection.State.SelectedSlot.AvailableSlot ||
                                                        slot.barberSelectionInfo !is SelectedBarberInfo.WithBarber
                                                )
                                        }
                                    // The only non-null slots allowed are UnavailableDaySlot, or
                                    // AvailableSlot whose barber is WithBarber. An AvailableSlot
                                    // with AnyBarber, or any other slot kind, lands in
                                    // incorrectSlots and rejects the whole selection.
                                    val incorrectSlotsMessage = "Incorrect type of SelectedSlot found for GroupAppt: $incorrectSlots"
                                    if (incorrectSlots.isNotEmpty()) {
                                        Logger.nonFatal(AssertionException(incorrectSlotsMessage))
                                        updWithEffects(state, emptySet())
                                    } else {
                                        // All slots, including nulls, are applied to the
                                        // appointments through withGroupApptSlots. The analytics
                                        // event fires only when no slot is null. Example: 3
                                        // appointments with [available, null, unavailable] give
                                        // count 2, so the state is updated with no event;
                                        // [available, available, unavailable] give count 3, so the
                                        // event is sent.
                                        val effects = mutableSetOf<Effekt<Deps, Msg>>()
                                        val newState =
                                            state.withModifiedApptsInfo { it.withGroupApptSlots(selectedSlots, state) }
                                        if (alreadySelectedOrDisabledAppts == numAppts) {
                                            effects.add(Effects.TrackAnalyticsEvent("Date and Time Selected"))
                                        }
                                        updWithEffects(newState, effects)
                                    }
                                }
                            }
                        }
                    }

                    is Msg.AgreementPromptsOutput -> {
                        when (val output = msg.output) {
                            is BookingAgreementPrompts.Output.ApproveResult -> {
                                val bookingInfo = state.bookingInfo
                                val bookingAgreements = bookingInfo.bookingAgreements
                                // An approval applies only when agreements were loaded. The
                                // approval is merged into them, and the merged state continues the
                                // path the user started: reschedule in special mode, otherwise
                                // continue.
                                if (bookingAgreements != null) {
                                    val newState =
                                        state.copy(
                                            bookingInfo =
                                                bookingInfo.copy(
                                                    bookingAgreements = bookingAgreements.withApproveResult(output.bookingAgreements),
                                                ),
                                        )
                                    if (bookingInfo.isSpecialMode) {
                                        BookingFlow.onRescheduleClicked(newState)
                                    } else {
                                        BookingFlow.onContinueClicked(newState)
                                    }
                                } else {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                }
                            }

                            is BookingAgreementPrompts.Output.ClosedWithPendingPrompts -> {
                                // Closing with prompts still pending only hides the overlay.
                                // Agreements and the order stay unchanged, so the same prompts can
                                // be shown again on the next attempt.
                                updWithEffects(
                                    state,
                                    setOf(Effects.SendOverlayShowing(OverlayShowing.NoOverlay)),
                                )
                            }
                        }
                    }

                    is Msg.ConfirmationFlowOutput -> {
                        val bookingInfo = state.bookingInfo
                        when (val output = msg.output) {
                            is BookingConfirmFlow.Output.ConfirmationSucceeded -> {
                                // Booking requires at least one appointment with a customer to
                                // book. Customer and payment method from the confirm screen are
                                // saved first, and then the processing screen is pushed.
                                if (!bookingInfo.orderSelection.hasAtLeastOneAppointmentWithCustomerToBook) {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                } else {
                                    val aboutToBookState =
                                        state.copy(
                                            bookingInfo =
                                                bookingInfo.copy(
                                                    customerInfo = output.customerInfo,
                                                    paymentMethod = output.paymentMethod,
                                                ),
                                        )
                                    val effects = mutableSetOf<Effekt<Deps, Msg>>()
                                    effects.add(
                                        NavigationEffects.NavigateTo(
                                            FragmentScreen { BookingProcessingFragment() },
                                            false,
                                        ) { router },
                                    )
                                    val customerInfo = output.customerInfo
                                    // An existing customer with new info is updated first, and no
                                    // BookAppointment is added here. Its result comes back as
                                    // CustomerUpdateResult for BookingFlow.onCustomerUpdateResult.
                                    // Every other customer kind is booked directly with the saved
                                    // info.
                                    if (customerInfo is CustomerInfo.ExistingCustomerWithNewInfo) {
                                        effects.add(
                                            Effects.UpdateCustomerRequiredInformation(
                                                customerInfo.customer.id,
                                                customerInfo.newState,
                                            ),
                                        )
                                    } else {
                                        effects.add(Effects.BookAppointment(aboutToBookState.bookingInfo))
                                    }
                                    updWithEffects(aboutToBookState, effects)
                                }
                            }

                            is BookingConfirmFlow.Output.ConfirmationInProgressWithNewPaymentMethod -> {
                                // The payment method's loading, error and data are remapped to an
                                // Lce of BookingInfo. When data is present, it carries the new
                                // customer and payment method, so one value drives the three
                                // outcomes below.
                                val paymentMethodLce = output.paymentMethod
                                val newPaymentMethod = paymentMethodLce.data
                                val lce =
                                    if (newPaymentMethod == null) {
                                        Lce<BookingInfo>(paymentMethodLce.error, null, paymentMethodLce.isLoading)
                                    } else {
                                        val updatedBookingInfo =
                                            state.bookingInfo.copy(
                                                customerInfo = output.customerInfo,
                                                paymentMethod = newPaymentMethod,
                                            )
                                        Lce(paymentMethodLce.error, updatedBookingInfo, paymentMethodLce.isLoading)
                                    }
                                // Loading is checked before error, and error before data. While
                                // loading, only the processing screen is pushed. An error goes to
                                // that screen as a CARD_CREATION failure. Otherwise the updated
                                // info is stored, and the same choice as in ConfirmationSucceeded
                                // follows: update the customer or book.
                                if (lce.isLoading) {
                                    updWithEffect(
                                        state,
                                        NavigationEffects.NavigateTo(
                                            FragmentScreen { BookingProcessingFragment() },
                                            false,
                                        ) { router },
                                    )
                                } else {
                                    val error = lce.error
                                    if (error != null) {
                                        updWithEffect(
                                            state,
                                            Effects.SendProcessingInputError(
                                                error,
                                                ProcessingErrorType.CARD_CREATION,
                                            ),
                                        )
                                    } else {
                                        val updatedState = state.copy(bookingInfo = lce.data!!)
                                        val updatedBookingInfo = updatedState.bookingInfo
                                        val customerInfo = updatedBookingInfo.customerInfo
                                        val effekt: Effekt<Deps, Msg> =
                                            if (customerInfo is CustomerInfo.ExistingCustomerWithNewInfo) {
                                                Effects.UpdateCustomerRequiredInformation(
                                                    customerInfo.customer.id,
                                                    customerInfo.newState,
                                                )
                                            } else {
                                                Effects.BookAppointment(updatedBookingInfo)
                                            }
                                        updWithEffect(updatedState, effekt)
                                    }
                                }
                            }

                            is BookingConfirmFlow.Output.CartUpdated -> {
                                // The confirm flow supplies a complete BookingInfo, which replaces
                                // the current one as a whole.
                                updWithEffects(
                                    state.copy(bookingInfo = output.bookingInfo),
                                    emptySet(),
                                )
                            }

                            is BookingConfirmFlow.Output.BackToPreviousScreen -> {
                                // Leaving confirmation drops the payment method and the selected
                                // times, hides any overlay, and reprices the cart with the reset
                                // info, then exits. UpdateCartInfo is built from resetState, so
                                // the pricing request matches the stored selection.
                                val updatedState =
                                    state.copy(
                                        bookingInfo = bookingInfo.copy(paymentMethod = null),
                                    )
                                val resetState =
                                    updatedState.mapOrderSelection {
                                        withoutSelectedTimes(updatedState.bookingInfo)
                                    }
                                updWithEffects(
                                    resetState,
                                    setOf<Effekt<Deps, Msg>>(
                                        Effects.SendOverlayShowing(OverlayShowing.NoOverlay),
                                        Effects.UpdateCartInfo(resetState.bookingInfo),
                                        NavigationEffects.Exit { router },
                                    ),
                                )
                            }
                        }
                    }

                    is Msg.CartOutput -> {
                        val bookingInfo = state.bookingInfo
                        when (val realOutput = msg.output) {
                            is BookingCart.Output.OnTipSelected -> {
                                val newTip = realOutput.tip
                                // The tip applies to the appointment at selectedCartIdx. getOrNull
                                // turns an out-of-range index into the logged failure branch, and
                                // an appointment without tipInfo is rejected as well.
                                val selection =
                                    bookingInfo.orderSelection.apptsInfo?.apptsOrders?.getOrNull(realOutput.selectedCartIdx)
                                if (selection != null) {
                                    val tipInfo = selection.tipInfo
                                    if (tipInfo != null) {
                                        // The tip is stored per barber id, taken from
                                        // effectiveBarberInfo. That id can be null when the
                                        // appointment has no effective barber.
                                        val barberId = selection.effectiveBarberInfo?.id()
                                        // A Custom tip is always applied through withCustomTip. A
                                        // different non-null tip must be in predefinedTips, or it
                                        // is ignored. Choosing the already selected tip, or null,
                                        // clears the selection. Example: with tip A selected,
                                        // tapping A clears it, tapping listed tip B stores B, and
                                        // an unlisted predefined tip changes nothing.
                                        if (newTip is Tip.Custom) {
                                            updWithEffects(
                                                state.withModifiedApptsInfo {
                                                    it.withCustomTip(selection, tipInfo, newTip, barberId)
                                                },
                                                emptySet(),
                                            )
                                        } else if (newTip != tipInfo.selectedTip && newTip != null) {
                                            if (newTip is Tip.Predefined && tipInfo.predefinedTips.contains(newTip)) {
                                                updWithEffects(
                                                    state.withModifiedApptsInfo {
                                                        it.withTipForBarber(barberId, tipInfo.copy(selectedTip = newTip))
                                                    },
                                                    emptySet(),
                                                )
                                            } else {
                                                updWithEffects(state, emptySet())
                                            }
                                        } else {
                                            updWithEffects(
                                                state.withModifiedApptsInfo {
                                                    it.withTipForBarber(barberId, tipInfo.copy(selectedTip = null))
                                                },
                                                emptySet(),
                                            )
                                        }
                                    } else {
                                        Logger.nonFatal(AssertionException("Failed requirement"))
                                        updWithEffects(state, emptySet())
                                    }
                                } else {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                }
                            }

                            is BookingCart.Output.OnSelectTimeClicked -> {
                                // Both time entries use navigateToChooseTime, and only the boolean
                                // differs: false for choosing a time, true for the next available
                                // time.
                                BookingFlow.navigateToChooseTime(state, false)
                            }

                            is BookingCart.Output.OnSelectNextAvailableTimeClicked -> {
                                BookingFlow.navigateToChooseTime(state, true)
                            }

                            is BookingCart.Output.OnGoForwardClicked -> {
                                // Going forward takes the same continue path as an approved
                                // agreement, which outside special mode also starts
                                // onContinueClicked.
                                BookingFlow.onContinueClicked(state)
                            }

                            is BookingCart.Output.OnApproveOrder -> {
                                // Approving needs a bookable appointment. While the group review
                                // order is shown, the approval is ignored; otherwise the flow
                                // continues.
                                if (!orderSelection.hasAtLeastOneAppointmentWithCustomerToBook) {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                } else if (bookingInfo.shouldDisplayGroupApptReviewOrder) {
                                    updWithEffects(state, emptySet())
                                } else {
                                    BookingFlow.onContinueClicked(state)
                                }
                            }

                            is BookingCart.Output.OnDisapproveOrder -> {
                                // Disapproving closes the group review order when it is shown.
                                // Both valid paths track Edit Cart, and the order itself is not
                                // changed.
                                if (!orderSelection.hasAtLeastOneAppointmentWithCustomerToBook) {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                } else if (bookingInfo.shouldDisplayGroupApptReviewOrder) {
                                    updWithEffect(
                                        state.copy(
                                            bookingInfo =
                                                bookingInfo.copy(
                                                    shouldDisplayGroupApptReviewOrder = false,
                                                ),
                                        ),
                                        Effects.TrackAnalyticsEvent("Edit Cart"),
                                    )
                                } else {
                                    updWithEffect(
                                        state,
                                        Effects.TrackAnalyticsEvent("Edit Cart"),
                                    )
                                }
                            }

                            is BookingCart.Output.OnDeleteCart -> {
                                // Deleting the cart restores the BookingInfo that initialUpd built
                                // and goes back to the root screen. For a reschedule, that is the
                                // original booked selection.
                                updWithEffect(
                                    state.copy(bookingInfo = state.initialBookingInfo),
                                    NavigationEffects.BackToRoot { router },
                                )
                            }

                            is BookingCart.Output.OnAddGuestClicked -> {
                                // Adding a guest needs a shop and an appointment list. Rental
                                // shops copy the first appointment's barber onto the new
                                // appointment and go straight to service choice. Other shops add
                                // an appointment with no barber and open barber choice for the
                                // same shop, with a true second args flag.
                                val shop = orderSelection.shop
                                if (shop != null) {
                                    val apptsInfo = orderSelection.apptsInfo
                                    if (apptsInfo?.apptsOrders != null) {
                                        if (shop.shopType == ShopType.Rental) {
                                            // In a rental shop, the first appointment must have a
                                            // specific barber. AnyBarber or null leads to the
                                            // logged branch, and first() throws on an empty list.
                                            val firstBarber =
                                                (apptsInfo.apptsOrders.first().primaryBarberInfo as? SelectedBarberInfo.WithBarber)?.barber
                                            if (firstBarber != null) {
                                                val newState =
                                                    state.mapApptOrders {
                                                        this +
                                                            BookingOrderSelection.ApptOrderSelection(
                                                                primaryBarberInfo = SelectedBarberInfo.WithBarber(firstBarber),
                                                            )
                                                    }
                                                val newScreen =
                                                    Screens.BookingV3.ChooseService.forArgs(
                                                        BookingChooseServiceArgs.SpecificBarber(
                                                            emptyList(),
                                                            shop.toServiceArgsShop(),
                                                            firstBarber.toServiceArgsBarber(),
                                                        ),
                                                    )
                                                // The new guest's services are chosen for the copied
                                                // barber, so services back in a rental with more
                                                // than one appointment removes this appointment
                                                // again.
                                                updWithEffect(newState, NavigationEffects.NavigateTo(newScreen, true) { router })
                                            } else {
                                                Logger.nonFatal(AssertionException("In GA, first appt barber should be specified"))
                                                updWithEffects(state, emptySet())
                                            }
                                        } else {
                                            val newState =
                                                state.mapApptOrders {
                                                    this + BookingOrderSelection.ApptOrderSelection(primaryBarberInfo = null)
                                                }
                                            // The !! is safe because a shop was checked just above
                                            // and adding an appointment leaves shop
                                            // unchanged.
                                            val newShop = newState.orderSelection.shop!!
                                            val content = OptionalArgs.Content(BookingChooseBarberFlowArgs(newShop, true))
                                            val newScreen =
                                                SquireFragmentScreen(content, "BookingChooseBarberFlowFragment") {
                                                    BookingChooseBarberFlowFragment.newInstance(content)
                                                }
                                            updWithEffect(newState, NavigationEffects.NavigateTo(newScreen, true) { router })
                                        }
                                    } else {
                                        Logger.nonFatal(AssertionException("Failed requirement"))
                                        updWithEffects(state, emptySet())
                                    }
                                } else {
                                    Logger.nonFatal(AssertionException("Failed requirement"))
                                    updWithEffects(state, emptySet())
                                }
                            }

                            is BookingCart.Output.OnMinimizedCartClicked -> {
                                // Because of by lazy, the announcement check is evaluated only
                                // outside special mode. It is true when the flag is on and the
                                // announcement has not been seen.
                                val shouldShowGroupApptNewFeature by lazy {
                                    state.groupApptState.isAnnounceGroupAppointmentLDFlagOn &&
                                        !state.groupApptState.hasSeenAnnounceGroupAppointmentModal
                                }
                                // In special mode, tapping the minimized cart reschedules.
                                // Otherwise the first tap with an unseen announcement marks it
                                // seen, keeps the flag, tells the cart the modal is showing and
                                // requests ShowGANewFeatureModal. Later taps, or any tap with the
                                // flag off, change nothing here.
                                if (bookingInfo.isSpecialMode) {
                                    BookingFlow.onRescheduleClicked(state)
                                } else if (shouldShowGroupApptNewFeature) {
                                    val newState =
                                        state.copy(
                                            groupApptState =
                                                State.GroupApptState(state.groupApptState.isAnnounceGroupAppointmentLDFlagOn, true),
                                        )
                                    updWithEffects(
                                        newState,
                                        setOf<Effekt<Deps, Msg>>(
                                            Effects.SendCartInput(BookingCart.Input.GANewFeatureModalShowing(true)),
                                            Effects.ShowGANewFeatureModal(500L),
                                        ),
                                    )
                                } else {
                                    updWithEffects(state, emptySet())
                                }
                            }
                        }
                    }

                    is Msg.CartInfoIsLoading -> {
                        // Loading is flagged only when the message's order equals the current
                        // selection. A loading notice for an order that has since changed is
                        // ignored, so no stale spinner appears.
                        if (orderSelection == msg.order) {
                            updWithEffects(
                                state.copy(
                                    bookingInfo =
                                        state.bookingInfo.copy(
                                            isLoading = true,
                                        ),
                                ),
                                emptySet(),
                            )
                        } else {
                            updWithEffects(state, emptySet())
                        }
                    }

                    is Msg.CartInfoResult -> {
                        val bookingInfo = state.bookingInfo
                        // A result is applied only while loading and only for the same order. A late
                        // result for an order that has since changed is dropped, and the order as it
                        // is now is priced instead.
                        if (bookingInfo.isLoading && bookingInfo.orderSelection == msg.order) {
                            when (val result = msg.result) {
                                is Try.Success -> {
                                    val cartInfo = result.value
                                    // Updates the cart info about tipping and barber info
                                    val updatedOrder = BookingFlow.applyCartInfo(orderSelection, cartInfo)
                                    // Example: tip A was selected before, the cart returns tip B,
                                    // and an appointment can be booked. shouldUpdateCart is then
                                    // true, so isLoading stays on and UpdateCartInfo is sent with
                                    // the new order. If A was selected before and after, or there
                                    // was no tip before, loading ends with no effect.
                                    val newTip = updatedOrder.tipInfo?.selectedTip
                                    val previousTip = orderSelection.tipInfo?.selectedTip
                                    // A changed tip has to be sent to the cart again
                                    val shouldUpdateCart =
                                        previousTip != null &&
                                            previousTip != newTip &&
                                            updatedOrder.hasAtLeastOneAppointmentWithCustomerToBook
                                    val updatedState =
                                        state.copy(
                                            bookingInfo =
                                                bookingInfo.copy(
                                                    orderSelection = updatedOrder,
                                                    priceInformation = cartInfo.priceInformation,
                                                    isLoading = shouldUpdateCart,
                                                    cartInfo = cartInfo,
                                                ),
                                        )
                                    val effects = mutableSetOf<Effekt<Deps, Msg>>()
                                    if (shouldUpdateCart) {
                                        effects.add(Effects.UpdateCartInfo(updatedState.bookingInfo))
                                    }
                                    updWithEffects(updatedState, effects)
                                }

                                is Try.Failure -> {
                                    // On failure, the price and the loading flag are cleared and
                                    // the error is shown through the alert shower. The order and
                                    // any earlier cartInfo are kept.
                                    val error = result.error
                                    val updatedState =
                                        state.copy(
                                            bookingInfo =
                                                bookingInfo.copy(
                                                    priceInformation = null,
                                                    isLoading = false,
                                                ),
                                        )
                                    updWithEffect(
                                        updatedState,
                                        AlertEffects.ShowError(error) { alertShowerInputs },
                                    )
                                }
                            }
                        } else if (bookingInfo.isLoading) {
                            updWithEffect(state, Effects.UpdateCartInfo(bookingInfo))
                        } else {
                            updWithEffects(state, emptySet())
                        }
                    }

                    is Msg.ProcessingOutput -> {
                        // Neither processing outcome changes state. An error sends the user back
                        // into confirmation through an input, and success starts the thank-you
                        // enter animation.
                        when (msg.output) {
                            is BookingProcessing.Output.ExitWithError -> {
                                updWithEffect(
                                    state,
                                    Effects.SendConfirmationFlowInput(BookingConfirmFlow.Input.BackFromBookingProcessing),
                                )
                            }

                            is BookingProcessing.Output.ExitWithSuccess -> {
                                updWithEffect(
                                    state,
                                    Effects.SendThankYouInput(
                                        BookingThankYou.Input.StartEnterAnimation,
                                    ),
                                )
                            }
                        }
                    }

                    is Msg.BookingOrderResult -> {
                        when (val result = msg.result) {
                            is Try.Success -> {
                                val bookingOrder = result.value
                                val processingInput =
                                    Effects.SendProcessingInput(
                                        BookingProcessing.Input.ProcessingFinished(
                                            BookingProcessing.ProcessingResult.ProcessingSucceeded,
                                        ),
                                    )
                                // The payment method is force-unwrapped. Both confirm branches
                                // above store one on bookingInfo before any BookAppointment effect
                                // is added. The thank-you args also record whether the customer
                                // was a NewCustomer.
                                val paymentMethod = state.bookingInfo.paymentMethod!!
                                val isForNewCustomer = state.bookingInfo.customerInfo is CustomerInfo.NewCustomer
                                val thankYouArgs = BookingThankYouArgs(bookingOrder, paymentMethod, isForNewCustomer)
                                val thankYouScreen =
                                    SquireFragmentScreen(thankYouArgs) {
                                        BookingThankYouFragment.newInstance(thankYouArgs)
                                    }
                                val effects =
                                    mutableSetOf<Effekt<Deps, Msg>>(
                                        processingInput,
                                        NavigationEffects.NavigateTo(thankYouScreen, false) { router },
                                    )
                                // The parent is told which kind of order came back. The when lists
                                // both Booked and WaitingList, and each kind gets its own output.
                                val notifyParent =
                                    when (bookingOrder) {
                                        is BookingOrder.Booked -> Effects.NotifyParent(Output.AppointmentBooked(bookingOrder))
                                        is BookingOrder.WaitingList ->
                                            Effects.NotifyParent(
                                                Output.AppointmentAddedToWaitingList(
                                                    bookingOrder,
                                                ),
                                            )
                                    }
                                effects.add(notifyParent)
                                updWithEffects(state, effects)
                            }

                            is Try.Failure -> {
                                // A booking failure is sent to the processing screen as BOOK_APPT,
                                // which keeps it apart from CARD_CREATION failures. The state is
                                // left as it was.
                                updWithEffect(
                                    state,
                                    Effects.SendProcessingInputError(
                                        result.error,
                                        ProcessingErrorType.BOOK_APPT,
                                    ),
                                )
                            }
                        }
                    }

                    is Msg.ThankYouOutput -> {
                        // Both close outputs reset context info with a null shop when the flag is
                        // on. Close sends plain completion. CloseAndSignIn passes the order's
                        // customer, with a separate output for waiting-list orders.
                        val isGroupApptFeatureAllowed = state.groupApptState.isAnnounceGroupAppointmentLDFlagOn
                        when (val output = msg.output) {
                            is BookingThankYou.Output.Close -> {
                                val effects =
                                    mutableSetOf<Effekt<Deps, Msg>>(
                                        Effects.NotifyParent(Output.BookingFlowCompletedAndClosed),
                                    )
                                if (isGroupApptFeatureAllowed) {
                                    effects.add(Effects.UpdateLaunchDarklyContextInfo(null))
                                }
                                updWithEffects(state, effects)
                            }

                            is BookingThankYou.Output.CloseAndSignIn -> {
                                val effects = mutableSetOf<Effekt<Deps, Msg>>()
                                if (isGroupApptFeatureAllowed) {
                                    effects.add(Effects.UpdateLaunchDarklyContextInfo(null))
                                }
                                val bookingOrder = output.bookingOrder
                                val notifyParent =
                                    if (bookingOrder is BookingOrder.WaitingList) {
                                        Effects.NotifyParent(
                                            Output.BookingFlowCompletedAndClosedAndSignInWithWaitList(
                                                bookingOrder.customer,
                                            ),
                                        )
                                    } else {
                                        Effects.NotifyParent(
                                            Output.BookingFlowCompletedAndClosedAndSignIn(bookingOrder.customer),
                                        )
                                    }
                                effects.add(notifyParent)
                                updWithEffects(state, effects)
                            }
                        }
                    }

                    is Msg.ConsentConfigResult -> {
                        // The remaining messages are delegated to BookingFlow helpers that take
                        // the state and return an Upd. Their results pass through the same
                        // post-steps as the branches above.
                        BookingFlow.onConsentConfigResult(state, msg.result)
                    }

                    is Msg.CustomerUpdateResult -> {
                        BookingFlow.onCustomerUpdateResult(state, msg.result)
                    }

                    is Msg.BookingMapGlobalOutput -> {
                        BookingFlow.onBookingMapGlobalOutput(state, msg.output)
                    }

                    is Msg.BookingAboutLocationOutput -> {
                        BookingFlow.onAboutLocationOutput(state, msg.output)
                    }

                    is Msg.ExpandBookingMap -> {
                        BookingFlow.onExpandBookingMap(state, msg.mapUid, msg.newParentView)
                    }

                    is Msg.PermissionsOutput -> {
                        BookingFlow.onPermissionsOutput(state, msg.output)
                    }

                    is Msg.NewFeatureOutput -> {
                        BookingFlow.onNewFeatureOutput(state, msg.output)
                    }

                    is Msg.SingleApptRescheduleResult -> {
                        BookingFlow.onSingleApptRescheduleResult(state, msg.result)
                    }

                    is Msg.CreateCartInInitFromArgsResult -> {
                        BookingFlow.onCreateCartInInitFromArgsResult(state, msg.result, msg.args)
                    }
                }

            // First post-step: when the flag is on and this message changed the shop (the old
            // selection compared with the branch result), context info is refreshed with the new
            // shop, which may be null. Example: LocationSelected from shop A to shop B sends one
            // refresh with B; going back from barber choice with one appointment sends one with
            // null.
            if (state.groupApptState.isAnnounceGroupAppointmentLDFlagOn) {
                val currentlySelectedShop = orderSelection.shop
                val newlySelectedShop = upd.state.orderSelection.shop
                if (currentlySelectedShop != newlySelectedShop) {
                    upd =
                        plusEffects(
                            upd,
                            setOf(Effects.UpdateLaunchDarklyContextInfo(newlySelectedShop)),
                        )
                }
            }
            // Second post-step: onStateChanged gets the incoming state, the branch result and the
            // message. Its Upd becomes the base, and the branch's effects are added to it. The
            // third step then compares the incoming state with that final state in
            // onBookingInfoChanged, so it also sees any state changes made by onStateChanged.
            val updWithExtras = plusEffects(BookingFlow.onStateChanged(state, upd.state, msg), upd.effects)
            return plusEffects(updWithExtras, BookingFlow.onBookingInfoChanged(state, updWithExtras.state))
        }
    }
}
