/*
 * End-to-end Robolectric tests of the booking flow inside MainActivity. openList installs a
 * ShopsRepository and a ConsentV3Repository backed by a local BackendServer, plus a ParentListener
 * that ignores output, into the activity's Toothpick scope. It then opens the flow as the router's
 * root screen and polls until the first step's list shows shop rows. Each test taps the second
 * shop, either its row or its name, and waits for the choose-barber step. It then reads the chosen
 * shop from the flow's view model state. until alternates advancing the looper clock with real
 * sleeps, so network work off the main thread can finish.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.github.terrakok.cicerone.Router
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocationFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationListItem
import com.privovik.squireui.list.SquireRecyclerView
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

@RunWith(RobolectricTestRunner::class)
class BookingChooseLocationFlowTest {
    private val server = BackendServer().start()

    @After
    fun stop() {
        server.stop()
        // Closes every Toothpick scope, so the next test's bindings start from a fresh tree.
        Toothpick.reset()
    }

    /**
     * Runs up to 300 rounds, each advancing the main looper's clock by 50 ms and then sleeping 25
     * ms of real time. That is at most 15 s of looper time before the test fails with an error.
     */
    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            // idleFor only moves the looper's clock, so the real sleep gives background threads,
            // such as network calls, time to deliver.
            Thread.sleep(25)
        }
        error("the flow never got there")
    }

    /**
     * The adapter may hold other row types, so only shop rows are kept.
     */
    private fun SquireRecyclerView.listed() = adapter.currentList.filterIsInstance<BookingChooseLocationListItem>()

    // The booking flow started in MainActivity on the stand-in backend, its first step listing the shops.
    private fun openList(): Pair<BookingFlowFragment, SquireRecyclerView> {
        // setup() brings the activity to resumed before any modules are installed.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        // The modules go into the activity's own scope before navigation, so the flow and its
        // steps resolve these instances when they are created.
        val scope = activity.scopeProvider()
        scope.installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        // Opens the booking flow as the root screen. The idle then commits the fragment
        // transaction so the flow can be found.
        scope.getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(BookingFlowArgs.Default(false)))
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails the test if something else sits in main_container.
        val flow = activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment

        // The list sits in the flow's first step and reaches the flow's scope through it.
        var list: SquireRecyclerView? = null
        // The step fragment and its view may not exist yet, so the list is looked up again on
        // every round.
        until {
            list = flow.childFragmentManager.findFragmentById(R.id.booking_flow_container)?.view?.findViewById(R.id.choose_location_list)
            list?.listed().orEmpty().isNotEmpty()
        }
        // list is non-null here because until only returns after done found shop rows in it.
        return flow to list!!
    }

    /**
     * The flow's current step, whose fragment is swapped as the flow moves on.
     */
    private fun BookingFlowFragment.step() = childFragmentManager.findFragmentById(R.id.booking_flow_container)

    @Test
    fun theBookingFlowOpensOnTheShopListAndATapChoosesTheShop() {
        val (flow, list) = openList()
        // The shops are listed in the order the backend returns them.
        assertEquals(listOf("shop-midtown", "shop-brooklyn"), list.listed().map { it.shopId })

        // listed() skips the other rows, so the shop's index in the full adapter list is needed to
        // find its view holder.
        list.findViewHolderForAdapterPosition(list.adapter.currentList.indexOf(list.listed()[1]))!!.itemView.performClick()
        until { flow.step() is BookingChooseBarberFlowFragment }
        // The chosen shop is recorded in the flow's booking state.
        assertEquals("shop-brooklyn", flow.viewModel.state.value.bookingInfo.orderSelection.shop!!.id)
    }

    @Test
    fun aTapOnAShopsNameOpensItsAboutSheetWhichChoosesIt() {
        val (flow, list) = openList()
        // Clicks only the shop_name view inside the row, which opens the about sheet rather than
        // choosing the shop directly.
        list.findViewHolderForAdapterPosition(list.adapter.currentList.indexOf(list.listed()[1]))!!.itemView
            .findViewById<View>(R.id.shop_name)!!.performClick()

        // The sheet tells about Brooklyn on the flow's overlay; choosing it there closes it and moves the flow on.
        var sheet: BookingAboutLocationFragment? = null
        // Waits until the about sheet is in the flow's overlay container and actually shown.
        until {
            sheet = flow.childFragmentManager.findFragmentById(R.id.booking_flow_overlay) as? BookingAboutLocationFragment
            sheet?.view?.isShown == true
        }
        assertEquals("Fade & Co. Brooklyn", sheet!!.requireView().findViewById<TextView>(R.id.location_info_name)!!.text.toString())
        sheet!!.requireView().findViewById<View>(R.id.location_info_choose)!!.performClick()
        // Both conditions must hold: the step has moved on and the overlay container is empty.
        until { flow.step() is BookingChooseBarberFlowFragment && flow.childFragmentManager.findFragmentById(R.id.booking_flow_overlay) == null }
        assertEquals("shop-brooklyn", flow.viewModel.state.value.bookingInfo.orderSelection.shop!!.id)
    }
}
