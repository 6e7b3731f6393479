/*
 * Tests BookingCart's pure update function by feeding it Msg values. State is threaded through the
 * after helper, and effects are compared as whole sets. At construction the fixtures are loaded
 * from a local BackendServer through ShopsRepository: the shop shop-midtown, its service svc-cut,
 * and one appointment with Marco and a 20% tip. Two BookingInfo values drive the cart:
 * choosingTime has no slot, and booked is the same order with an 11:00 slot. The tests cover tip
 * output, cart visibility and overlays, the primary and secondary actions, and when a promo is
 * shown.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import com.privovik.backend.BackendServer
import com.privovik.common.Money
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.cart.DeepLinkPromo
import com.privovik.squire.data.features.cart.api.PromoResponse
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowing
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart.Msg
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart.State.CartVisibility
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.create
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class BookingCartTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server, and
     * stop() shuts it down afterwards.
     */
    private val server = BackendServer().start()
    private val shops = ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
    /**
     * loadShops is a suspend call, so it runs under runBlocking. If the load failed, the cast to
     * Try.Success throws during construction and every test fails before it runs.
     */
    private val shop = runBlocking { (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" } }
    /**
     * The service comes from the loaded shop, so its prices share shop.currency with the tip
     * below.
     */
    private val haircut = runBlocking { (shops.loadServices(shop) as Try.Success).value.first { it.id == "svc-cut" } }
    private val marco = Barber(
        "barber-marco", 0, Name("Marco", "Diaz"), null, emptyList(), null, null, false, false, 60, null,
        true, true, false, false, true, false, false,
    )
    /**
     * A preset 20% tip of Money 700 in the shop's currency. The tip test expects it to be passed
     * on unchanged.
     */
    private val twenty = Tip.Predefined(20, Money(shop.currency, 700))
    /**
     * The appointment has a barber, a service and tip options, but no timeInfo, so the cart treats
     * it as still choosing a time.
     */
    private val appt = BookingOrderSelection.ApptOrderSelection(
        primaryBarberInfo = SelectedBarberInfo.WithBarber(marco),
        services = listOf(haircut),
        tipInfo = TipInfo(listOf(twenty), shop.currency, null, null, true),
    )
    /**
     * A single appointment, so mapCurrentAppt on the next lines edits this same appointment.
     */
    private val choosingTime = BookingInfo(BookingOrderSelection(shop = shop, apptsInfo = BookingOrderSelection.ApptsInfo(listOf(appt))))
    /**
     * Copies choosingTime and adds an 11:00 New York slot, which lets the cart offer payment.
     */
    private val booked = choosingTime.copy(
        orderSelection = choosingTime.orderSelection.mapCurrentAppt {
            it.copy(timeInfo = BookingOrderSelection.SelectedTimeInfo.TimeSlot(ShopDateTime(ZonedDateTime.of(2030, 3, 4, 11, 0, 0, 0, ZoneId.of("America/New_York")))))
        }
    )

    @After
    fun stop() = server.stop()

    /**
     * Folds the messages from left to right, keeping each update's state and discarding its
     * effects. Tests that check effects call BookingCart.update directly instead.
     */
    private fun BookingCart.State.after(vararg msgs: Msg) = msgs.fold(this) { state, msg -> BookingCart.update(msg, state).state }

    /**
     * Wraps a BookingInfo as the input message the cart gets when the booking flow changes.
     */
    private fun received(bookingInfo: BookingInfo) = Msg.InputReceived(BookingCart.Input.BookingInfoUpdated(bookingInfo))

    @Test
    fun aTipChosenOnTheCartGoesToTheBookingFlow() {
        // A cart that already has a booked, payable order.
        val state = BookingCart.State().after(received(booked))
        val custom = Tip.Custom(Money(shop.currency, 500))

        // Both a preset tip and a custom tip are forwarded unchanged, with appointment index 0, as
        // exactly one NotifyParent effect.
        assertEquals(
            setOf(BookingCart.Effects.NotifyParent(BookingCart.Output.OnTipSelected(twenty, 0))),
            BookingCart.update(Msg.OnTipSelected(twenty, 0), state).effects,
        )
        assertEquals(
            setOf(BookingCart.Effects.NotifyParent(BookingCart.Output.OnTipSelected(custom, 0))),
            BookingCart.update(Msg.OnTipSelected(custom, 0), state).effects,
        )
    }

    @Test
    fun theCartShowsOnceServicesArePickedAndExpandsAndCollapses() {
        val empty = BookingCart.State()
        // With no booking received, expanding has no effect and the cart stays Hidden.
        assertEquals(CartVisibility.Hidden, empty.after(Msg.OnCartExpanded).cartVisibility)

        // Receiving a booking that has a service shows the cart in its default minimized bar.
        val shown = empty.after(received(choosingTime))
        assertEquals(CartVisibility.Minimized(CartVisibility.MinimizedMode.Default), shown.cartVisibility)
        assertEquals(CartVisibility.Expanded, shown.after(Msg.OnCartExpanded).cartVisibility)
        // A booking that can be paid collapses to the go-to-checkout bar.
        assertEquals(
            CartVisibility.Minimized(CartVisibility.MinimizedMode.GoToCheckout),
            shown.after(Msg.OnCartExpanded, received(booked), Msg.InputReceived(BookingCart.Input.MinimizeCartIfPossible)).cartVisibility,
        )
        // An overlay hides the cart; once it goes the cart comes back.
        val underOverlay = shown.after(Msg.OverlayShowingChanged(OverlayShowing.HasOverlay))
        // An overlay hides the cart even though it was minimized before.
        assertEquals(CartVisibility.Hidden, underOverlay.cartVisibility)
        // Removing the overlay restores the visibility the cart had before the overlay, here
        // Minimized Default.
        assertEquals(shown.cartVisibility, underOverlay.after(Msg.OverlayShowingChanged(OverlayShowing.NoOverlay)).cartVisibility)
    }

    @Test
    fun theButtonOffersTheNextStepAndIgnoresAStaleOne() {
        val choosing = BookingCart.State().after(received(choosingTime))
        // Before a time is chosen, the button offers choosing a time or taking the next available
        // one.
        assertEquals(BookingCart.State.PrimaryAction.ChooseTimeOrPickNextAvailableTime, choosing.primaryAction)
        assertEquals(
            setOf(BookingCart.Effects.NotifyParent(BookingCart.Output.OnSelectNextAvailableTimeClicked)),
            BookingCart.update(Msg.OnPickNextAvailableTimeClicked, choosing).effects,
        )

        // The same cart after the 11:00 slot arrives, so it now offers Payment.
        val payable = choosing.after(received(booked))
        assertEquals(
            setOf(BookingCart.Effects.NotifyParent(BookingCart.Output.OnGoForwardClicked)),
            BookingCart.update(Msg.OnPrimaryActionClicked(BookingCart.State.PrimaryAction.Payment), payable).effects,
        )
        // Each click message carries the action that was shown when tapped. A ChooseTime click
        // arriving while the cart offers Payment is stale and produces no effect.
        assertEquals(emptySet<Any>(), BookingCart.update(Msg.OnPrimaryActionClicked(BookingCart.State.PrimaryAction.ChooseTime), payable).effects)
        // While the cart is being priced nothing goes forward.
        val pricing = payable.after(received(booked.copy(isLoading = true)))
        // isLoading on the booking turns the secondary action into a progress indicator.
        assertEquals(BookingCart.State.SecondaryAction.Progress, pricing.secondaryAction)
        // While the cart is loading, even a click that matches Payment emits nothing.
        assertEquals(emptySet<Any>(), BookingCart.update(Msg.OnPrimaryActionClicked(BookingCart.State.PrimaryAction.Payment), pricing).effects)
    }

    @Test
    fun anAppliedPercentOrFixedPromoShowsOnTheCart() {
        fun promo(kind: PromoResponse.Kind) = booked.copy(
            orderSelection = booked.orderSelection.copy(deepLinkPromo = DeepLinkPromo("promo-1", "WELCOME10", 10, kind, emptyList(), false))
        )
        // The promo helper gives orders that differ only in the promo kind. PERCENT and FIXED
        // promos are shown on the cart.
        assertEquals(true, BookingCart.State().after(received(promo(PromoResponse.Kind.PERCENT))).showPromo)
        assertEquals(true, BookingCart.State().after(received(promo(PromoResponse.Kind.FIXED))).showPromo)
        // A REFERRAL promo is not shown on the cart, even though it is applied to the order.
        assertEquals(false, BookingCart.State().after(received(promo(PromoResponse.Kind.REFERRAL))).showPromo)
        // Without any deep-link promo, showPromo is false.
        assertEquals(false, BookingCart.State().after(received(booked)).showPromo)
    }
}
