/*
 * Runs the choose-service fragment inside a Robolectric MainActivity, with a ShopsRepository on a
 * local BackendServer and a parent listener that records every output. The test waits for
 * shop-midtown's services to appear and checks their names and formatted price and duration. It
 * then filters by the second category, taps a service to select it, and taps the main service
 * widget to give it up. until advances the main looper and sleeps between checks because loading
 * and animations complete asynchronously.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squireui.list.SquireRecyclerView
import java.time.Duration
import java.util.Currency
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
class BookingChooseServiceFragmentTest {
    private val server = BackendServer().start()
    /**
     * Filled by the listener bound below; the assertions read the single output and later the last
     * one.
     */
    private val outputs = mutableListOf<BookingChooseService.Output>()

    @After
    fun stop() = server.stop()

    /**
     * Same polling as the map test: 300 rounds of 50 ms of virtual looper time plus 25 ms of real
     * sleep, then failing.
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
    fun servicesFromTheBackendAreFilteredByCategoryAndATapSelectsOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the application and activity scopes and installs into the activity's scope, so the
        // fragment created next resolves these bindings.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create()))
            bind(BookingChooseService.ParentListener::class.java).toInstance(object : BookingChooseService.ParentListener {
                override fun onChooseServiceOutput(output: BookingChooseService.Output) {
                    outputs += output
                }
            })
        })
        // Args name shop-midtown with USD as its currency; the priced text asserted below is in
        // that currency.
        val args = BookingChooseServiceArgs.AnyBarber(emptyList(), BookingChooseServiceArgs.ShopInfo("shop-midtown", "Midtown", Currency.getInstance("USD")))
        val fragment = Screens.BookingV3.ChooseService.forArgs(args).createFragment(activity.supportFragmentManager.fragmentFactory)
        // commitNow attaches the fragment synchronously, so requireView already works on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(R.id.main_container, fragment).commitNow()

        val list = fragment.requireView().requireViewById<SquireRecyclerView>(R.id.choose_service_list)
        fun listed() = list.adapter.currentList.filterIsInstance<BookingChooseServiceAvailableServiceItem>()
        until { listed().isNotEmpty() }
        assertEquals(listOf("Haircut", "Beard trim", "Haircut and beard"), listed().map { it.name })
        // Cost and duration are resolved against the activity, so the expected text comes from the
        // app's own formatting resources.
        assertEquals("$35.00 · 30 min", listed()[0].let { "${it.cost.resolve(activity)} · ${it.duration.resolve(activity)}" })

        // The categories over the list: All, Hair, Beard.
        val categories = fragment.requireView().requireViewById<ViewGroup>(R.id.choose_service_categories).getChildAt(0) as ViewGroup
        categories.getChildAt(1).performClick()
        until { listed().size == 2 }
        assertEquals(listOf("Haircut", "Haircut and beard"), listed().map { it.name })

        // Finds the Haircut and beard row by its position in the adapter's current list and clicks
        // its item view; the !! requires that row to be laid out.
        list.findViewHolderForAdapterPosition(list.adapter.currentList.indexOfFirst { it is BookingChooseServiceAvailableServiceItem && it.name == "Haircut and beard" })!!
            .itemView.performClick()
        // The main service shows at the top of the list, over its add-ons.
        fun mainServiceView() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.booking_choose_service_main_service_widget)
        until { mainServiceView() != null }

        // By now exactly one output has arrived, and it carries only the chosen service's id.
        assertEquals(listOf("svc-cut-beard"), (outputs.single() as BookingChooseService.Output.ServicesSelected).services.map { it.id })
        // The selected service faded in over the list before its add-ons were listed.
        val selected = fragment.requireView().requireViewById<View>(R.id.choose_service_selected_service)
        assertEquals(1f, selected.alpha)

        // A tap on the main service gives it up: it fades out and the list is back to all of the category.
        mainServiceView()!!.performClick()
        // Waits both for the list to be back to the two Hair services and for the fade to reach
        // alpha 0.
        until { listed().size == 2 && selected.alpha == 0f }
        // Giving up the main service is reported as an empty selection.
        assertEquals(emptyList<Any>(), (outputs.last() as BookingChooseService.Output.ServicesSelected).services)
    }
}
