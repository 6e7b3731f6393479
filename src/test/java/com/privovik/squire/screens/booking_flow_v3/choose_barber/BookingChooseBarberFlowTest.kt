/*
 * Starts the booking flow inside MainActivity against a local backend and walks it from the shop
 * step to the barber list and on to services. It checks list rows, the flow view model's state and
 * the arguments each step receives. startFlow binds repositories, built on a Retrofit pointed at
 * the backend, into the activity scope before the root screen is set, so the flow's steps load
 * real data. Steps are read from the flow's child container, and every wait polls the main looper
 * through until. barbersListed must run before tap or barberNames, because it sets the list they
 * read.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_barber

import android.os.Looper
import com.github.terrakok.cicerone.Router
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.OptionalArgs
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopType
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberAnyListItem
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberCellListItem
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlowFragment
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseServiceFragment
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squireui.list.SquireRecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.time.Duration

/**
 * The booking flow started in MainActivity: a shop chosen opens its barbers from the stand-in, and
 * a tap on a row moves the flow on.
 */
@RunWith(RobolectricTestRunner::class)
class BookingChooseBarberFlowTest {
    /**
     * A new test instance per test gives each test its own backend, which stop() shuts down along
     * with the Toothpick scopes.
     */
    private val server = BackendServer().start()
    private lateinit var flow: BookingFlowFragment
    private lateinit var list: SquireRecyclerView

    @After
    fun stop() {
        server.stop()
        Toothpick.reset()
    }

    /**
     * Up to 300 rounds of idling the looper for 50 ms of its clock and sleeping 25 ms of real time
     * so network results can arrive; 7.5 seconds of real sleep without success fails the test.
     */
    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
        error("the flow never got there")
    }

    /**
     * The step the flow currently shows, or null while its container is empty.
     */
    private fun step() = flow.childFragmentManager.findFragmentById(R.id.booking_flow_container)

    /**
     * The barber choice of the last appointment in the flow view model's state, or null when there
     * is no appointment.
     */
    private fun currentBarber() = flow.viewModel.state.value.bookingInfo.orderSelection.lastApptOrderSelection?.primaryBarberInfo

    private fun startFlow(args: BookingFlowArgs) {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        // The bindings go into the activity scope before navigation, so the flow fragment and its
        // steps resolve these repositories; the parent listener drops every output.
        activity.scopeProvider().installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            bind(CartRepository::class.java).toInstance(CartRepository(retrofit.create(), CurrentCustomerV3Repository(retrofit.create(), activity.getSharedPreferences("test", 0))))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        // The router from the activity scope sets the flow as root. Idling the looper commits that
        // transaction before the fragment is looked up, and the cast fails if another fragment is
        // in the main container.
        activity.scopeProvider().getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(args))
        shadowOf(Looper.getMainLooper()).idle()
        flow = activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment
    }

    /**
     * Waits until the current step is the barber fragment with a non-empty list, then keeps that
     * list; calling it again after a new barber step replaces it with the new list.
     */
    private fun barbersListed() = until {
        (step() as? BookingChooseBarberFlowFragment)?.view?.findViewById<SquireRecyclerView>(R.id.choose_barber_list)
            ?.takeIf { it.adapter.currentList.isNotEmpty() }?.also { list = it } != null
    }

    /**
     * Cell rows only, so the any-barber row is left out.
     */
    private fun barberNames() = list.adapter.currentList.filterIsInstance<BookingChooseBarberCellListItem>().map { it.name }

    // The flow on the shop list, then Midtown chosen: the barber list once it has loaded.
    private fun openMidtownBarbers() {
        startFlow(BookingFlowArgs.Default(false))
        until { step() is BookingChooseLocationFlowFragment }
        // The ShopsRepository resolved from the flow's scope is the one bound in startFlow; the
        // shop it returns is passed straight to the view model rather than tapped in the location
        // list.
        val shops = flow.scope().getInstance(ShopsRepository::class.java)
        val midtown = runBlocking { (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" } }
        flow.viewModel.onChooseLocationFlowOutput(BookingChooseLocationFlow.Output.LocationSelected(midtown))
        barbersListed()
    }

    /**
     * Throws if the row at that position has no view holder, for example a row not laid out yet.
     */
    private fun tap(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun aBarberTappedMovesTheFlowOnToThatBarbersServices() {
        openMidtownBarbers()
        val rows = list.adapter.currentList
        assertTrue(rows.first() is BookingChooseBarberAnyListItem)
        assertEquals(listOf("Marco Diaz", "Jess Okafor"), barberNames())

        // Jess is found by id, not by position, so the tap does not depend on row order.
        tap(rows.indexOfFirst { it is BookingChooseBarberCellListItem && it.barberId == "barber-jess" })
        until { step() is BookingChooseServiceFragment }
        assertEquals("barber-jess", (currentBarber() as SelectedBarberInfo.WithBarber).barber.id)
    }

    @Test
    fun anyBarberOpensTheShopsServicesForAnyBarber() {
        openMidtownBarbers()
        // Position 0 is the any-barber row, which the first test shows leading the list.
        tap(0)
        until { step() is BookingChooseServiceFragment }
        assertEquals(SelectedBarberInfo.AnyBarber, currentBarber())
        // The service step's arguments are stored under ARGS_KEY, wrapped in OptionalArgs.Content.
        val args = step()!!.requireArguments().getParcelable<OptionalArgs.Content<BookingChooseServiceArgs>>(FragmentArgumentDelegate.ARGS_KEY)!!.args
        assertTrue(args is BookingChooseServiceArgs.AnyBarber)
    }

    @Test
    fun aGuestAtACommissionShopIsOfferedTheBarbersButNotAnyBarber() {
        startFlow(BookingFlowArgs.Default(false))
        until { step() is BookingChooseLocationFlowFragment }
        val shops = flow.scope().getInstance(ShopsRepository::class.java)
        val midtown = runBlocking { (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" } }
        // The same shop with its type set to Commission, which changes what a guest is offered
        // later.
        flow.viewModel.onChooseLocationFlowOutput(BookingChooseLocationFlow.Output.LocationSelected(midtown.copy(shopType = ShopType.Commission)))
        barbersListed()
        tap(list.adapter.currentList.indexOfFirst { it is BookingChooseBarberCellListItem && it.barberId == "barber-marco" })
        until { step() is BookingChooseServiceFragment }
        val haircut = runBlocking { (shops.loadServices(midtown) as Try.Success).value.first() }
        flow.viewModel.onChooseServiceOutput(BookingChooseService.Output.ServicesSelected(listOf(haircut)))
        // A non-null cartInfo shows the flow has made the cart for Marco's haircut before the
        // guest is added.
        until { flow.viewModel.state.value.bookingInfo.cartInfo != null }

        // The add-guest output goes to the view model as the cart would send it, and the flow
        // returns to a new barber step.
        flow.viewModel.onCartOutput(BookingCart.Output.OnAddGuestClicked)
        until { step() is BookingChooseBarberFlowFragment }
        barbersListed()
        assertEquals(listOf("Marco Diaz", "Jess Okafor"), barberNames())
        assertTrue(list.adapter.currentList.none { it is BookingChooseBarberAnyListItem })
    }

    @Test
    fun backFromTheBarbersReturnsToTheShopsAndDropsTheShop() {
        openMidtownBarbers()
        // Back is dispatched through the activity's back dispatcher, as a system back press would
        // be.
        flow.requireActivity().onBackPressedDispatcher.onBackPressed()
        until { step() is BookingChooseLocationFlowFragment }
        assertNull(flow.viewModel.state.value.bookingInfo.orderSelection.shop)
    }

    @Test
    fun aLinkWithoutABarberListsTheLinksShopsBarbersOnceItsCartIsMade() {
        // A deep link that gives only a shop id lists that shop's barbers without the test
        // choosing a location.
        startFlow(BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink("shop-brooklyn"))
        barbersListed()
        assertEquals(listOf("Sam Lee"), barberNames())
    }
}
