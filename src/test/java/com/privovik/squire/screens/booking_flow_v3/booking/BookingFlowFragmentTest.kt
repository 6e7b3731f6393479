/*
 * Tests of the booking flow fragment inside MainActivity. A BookingCartBottomSheetFragmentTest
 * instance is built only for its server and its priced booking, so both tests run against that
 * backend. startFlow binds the shop and consent repositories to Retrofit on that server, makes the
 * booking flow the router's root screen and returns the activity with the flow fragment. until
 * polls the main looper for a non-null value, and shown looks up the fragment in one of the flow's
 * own containers.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import android.os.Looper
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.search.SearchResult
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartBottomSheetFragmentTest
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirmFragment
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The booking flow as MainActivity shows it, with the screens it opens on its container and overlay.
 */
@RunWith(RobolectricTestRunner::class)
class BookingFlowFragmentTest {
    // The confirm screen draws a priced booking: the cart test's, on its backend.
    private val cart = BookingCartBottomSheetFragmentTest()
    /**
     * The server belongs to the cart test instance; this class stops it, since the cart test's own
     * teardown does not run here.
     */
    private val server = cart.server

    @After
    fun stop() {
        server.stop()
        Toothpick.reset()
    }

    /**
     * Up to 300 rounds: advance the looper 50 ms, return the first non-null value, otherwise sleep
     * 25 ms; fails after the last round.
     */
    private fun <T> until(get: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(25)
        }
        error("the flow never got there")
    }

    private fun startFlow(): Pair<MainActivity, BookingFlowFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        // Installed on the activity's scope before the root screen is set, so the flow and its
        // child screens resolve these instances.
        activity.scopeProvider().installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                // Outputs are ignored; the tests only look at fragments and state.
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        // newRootScreen replaces whatever MainActivity showed at start with the booking flow.
        activity.scopeProvider().getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(BookingFlowArgs.Default(false)))
        // Idling runs the fragment transaction; the cast throws if main_container holds anything
        // other than the flow.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment
    }

    private fun BookingFlowFragment.shown(id: Int): Fragment? = childFragmentManager.findFragmentById(id)

    @Test
    fun aSearchOpenedFromTheShopListFiltersTheList() {
        val (_, flow) = startFlow()
        // The location list sits one level down, as the first child of whatever fragment is in the
        // flow's container.
        val list = until { flow.shown(R.id.booking_flow_container)?.childFragmentManager?.fragments?.firstOrNull() as? BookingChooseLocationFragment }
        // Waits for shops to load, so the search result has a list to filter.
        until { list.viewModel.state.value.shops.takeIf { it.isNotEmpty() } }

        list.viewModel.dispatch(BookingChooseLocation.Msg.OnSearchToggled())
        val search = until { flow.shown(R.id.booking_flow_overlay) as? LocationSearchFragment }
        // A result titled Brooklyn of type ADDRESS; its other fields are null.
        search.dispatch(LocationSearch.Msg.SearchResultSelected(SearchResult("Brooklyn", null, SearchResult.Type.ADDRESS, "Brooklyn", null, null, null, null)))
        // until returns as soon as recentSearch is non-null, so the title can be read with !!.
        until { list.viewModel.state.value.locationFilter.recentSearch }
        assertEquals("Brooklyn", list.viewModel.state.value.locationFilter.recentSearch!!.title)
    }

    @Test
    fun theConfirmScreenOpensInTheFlowAndGoesBack() {
        val (activity, flow) = startFlow()
        until { flow.shown(R.id.booking_flow_container) as? BookingChooseLocationFlowFragment }

        // Navigating with the flow's own router from its scope puts Confirm in the flow's
        // container, not in the activity's main container.
        flow.scope().getInstance(Router::class.java).navigateTo(Screens.BookingV3.Confirm(cart.pricedBooking()))
        val confirm = until { flow.shown(R.id.booking_flow_container) as? BookingConfirmFragment }
        confirm.viewModel.dispatch(BookingConfirm.Msg.OnBackClicked())
        until { flow.shown(R.id.booking_flow_container) as? BookingChooseLocationFlowFragment }
        // Back only swapped the flow's child; the flow itself still fills main_container.
        assertEquals(flow, activity.supportFragmentManager.findFragmentById(R.id.main_container))
    }
}
