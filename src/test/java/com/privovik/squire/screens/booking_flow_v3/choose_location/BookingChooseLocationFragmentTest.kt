/*
 * Hosts BookingChooseLocationFragment on its own in MainActivity, with bindings installed in a
 * Toothpick scope opened under the application. The bindings are a ShopsRepository on a local
 * BackendServer, empty Inputs, a map listener that ignores output, a fresh Router named by
 * BookingOverlay, and a ParentListener that records outputs. After the list fills, the test checks
 * the shop order, a row's name and the LocationsFilteredChanged output. It then taps the second
 * shop and checks for LocationSelected and a single checked row.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.os.Looper
import android.widget.TextView
import androidx.core.os.bundleOf
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingOverlay
import com.privovik.squire.screens.booking_flow_v3.choose_location.data.BookingChooseLocationFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationListItem
import com.privovik.squireui.list.SquireRecyclerView
import java.time.Duration
import java.util.Collections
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

@RunWith(RobolectricTestRunner::class)
class BookingChooseLocationFragmentTest {
    /**
     * A new server for each test instance, stopped in stop().
     */
    private val server = BackendServer().start()
    // Effects tell the booking flow from other threads.
    private val outputs = Collections.synchronizedList(mutableListOf<BookingChooseLocationFlow.Output>())

    @After
    fun stop() {
        server.stop()
        // Closes the scopes opened in the test, so later tests start from a fresh tree.
        Toothpick.reset()
    }

    /**
     * Up to 300 rounds of 50 ms of looper time followed by a 25 ms real sleep, failing with an
     * error if done never returns true.
     */
    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
        error("the screen never got there")
    }

    @Test
    fun theBackendsShopsAreListedAndATapChoosesOne() {
        // The activity must exist first, because its scope is opened as a child of the application
        // scope.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bindings are installed before the fragment is added, so its injections resolve from
        // this scope.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create()))
            bind(BookingChooseLocation.Inputs::class.java).toInstance(BookingChooseLocation.Inputs())
            // The list's map reaches the booking flow through these.
            bind(BookingMap.Inputs::class.java).toInstance(BookingMap.Inputs())
            bind(BookingMap.GlobalParentListener::class.java).toInstance(object : BookingMap.GlobalParentListener {
                override fun onGlobalOutput(output: BookingMap.GlobalOutput) = Unit
            })
            // The name qualifier keeps this overlay Router apart from any unnamed Router binding.
            bind(Router::class.java).withName(BookingOverlay::class.java).toInstance(Cicerone.create().router)
            bind(BookingChooseLocationFlow.ParentListener::class.java).toInstance(object : BookingChooseLocationFlow.ParentListener {
                override fun onChooseLocationFlowOutput(output: BookingChooseLocationFlow.Output) {
                    outputs += output
                }
            })
        })
        // The arguments are stored under FragmentArgumentDelegate's key.
        val fragment = BookingChooseLocationFragment().apply {
            arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to BookingChooseLocationFlowArgs(false))
        }
        // commitNow adds the fragment synchronously, so requireView on the next line finds its
        // view.
        activity.supportFragmentManager.beginTransaction().add(R.id.main_container, fragment).commitNow()

        val list = fragment.requireView().requireViewById<SquireRecyclerView>(R.id.choose_location_list)
        // Reads the adapter's current list on every call, because the list updates asynchronously.
        fun listed() = list.adapter.currentList.filterIsInstance<BookingChooseLocationListItem>()
        // The shops arrive from the server after the fragment starts, so the test waits for the
        // first rows.
        until { listed().isNotEmpty() }
        assertEquals(listOf("shop-midtown", "shop-brooklyn"), listed().map { it.shopId })
        // The position is taken in the full adapter list, which can contain rows that are not
        // shops.
        val brooklyn = list.findViewHolderForAdapterPosition(list.adapter.currentList.indexOf(listed()[1]))!!.itemView
        assertEquals("Fade & Co. Brooklyn", brooklyn.requireViewById<TextView>(R.id.shop_name).text.toString())
        // The booking flow hears which shops the filter found.
        assertEquals(listOf("shop-midtown", "shop-brooklyn"), (outputs.single() as BookingChooseLocationFlow.Output.LocationsFilteredChanged).locations.map { it.id })

        brooklyn.performClick()
        // Waits for both signals: the LocationSelected output and the list rebind that checks the
        // row.
        until { outputs.size == 2 && listed().any { it.isChecked } }
        assertEquals("shop-brooklyn", (outputs.last() as BookingChooseLocationFlow.Output.LocationSelected).shop.id)
        // Only the tapped Brooklyn row is checked.
        assertEquals(listOf(false, true), listed().map { it.isChecked })
    }
}
