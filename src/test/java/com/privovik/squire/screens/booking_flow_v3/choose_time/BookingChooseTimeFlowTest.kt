/*
 * Checks BookingChooseTimeFlowViewModel outside any activity. It is built with a Cicerone router
 * whose navigator only records commands, and with a parent listener that records outputs. The shop
 * comes from a local BackendServer. After the selection reports a TimeSelected output, the test
 * waits for both lists to fill. It then expects one Replace to the time selection fragment and one
 * output whose time is the given local time placed in America/New_York.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Replace
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.create

@RunWith(RobolectricTestRunner::class)
class BookingChooseTimeFlowTest {
    private val server = BackendServer().start()

    @After
    fun stop() = server.stop()

    /**
     * The flow opens the time selection, and hands the booking flow a chosen time in the shop's zone.
     */
    @Test
    fun opensTheSelectionAndPassesTheChosenTimeOn() {
        val shops = ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
        // The shop is loaded once up front; the cast makes a failed load throw before the flow is
        // built.
        val shop = runBlocking { (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" } }
        val heard = mutableListOf<BookingChooseTimeFlow.Output>()
        val recorded = mutableListOf<Command>()
        val cicerone = Cicerone.create()
        // Because commands are only recorded, no fragment is ever created; the assertion looks for
        // a single Replace among them.
        cicerone.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) { recorded += commands }
        })
        val args = BookingChooseTimeFlowArgs(shop, listOf(BookingChooseTimeFlowArgs.ApptInfo(SelectedBarberInfo.AnyBarber, emptyList())), false, true)
        val vm = BookingChooseTimeFlowViewModel(
            SavedStateHandle(),
            BookingChooseTimeFlow.Deps(args, cicerone.router, object : BookingChooseTimeFlow.ParentListener {
                override fun onChooseTimeFlowOutput(output: BookingChooseTimeFlow.Output) { heard += output }
            }),
        )
        // A local date and time with no zone attached; the flow has to add the shop's zone to it.
        val at = LocalDateTime.of(2030, 5, 6, 10, 0)
        vm.onOutput(BookingChooseTimeSelection.Output.SingleAppointmentSelectionChanged.TimeSelected(SelectedBarberInfo.AnyBarber, at))
        // Runs up to 100 rounds. While either list is still empty, it drains the main looper and
        // sleeps 10 ms; once both hold something, the remaining rounds do nothing.
        repeat(100) { if (heard.isEmpty() || recorded.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }

        val root = recorded.filterIsInstance<Replace>().single().screen
        // The screen key ends with the fragment's class name, so this identifies the root as the
        // time selection.
        assertTrue(root.screenKey.endsWith("BookingChooseTimeSelectionFragment"))
        // The expected value wraps the same local time in America/New_York, so the output must
        // carry that zone rather than the machine's default.
        val time = BookingOrderSelection.SelectedTimeInfo.TimeSlot(ShopDateTime(ZonedDateTime.of(at, ZoneId.of("America/New_York"))))
        assertEquals(listOf(BookingChooseTimeFlow.Output.SingleApptSelectionChanged.TimeSelected(time, SelectedBarberInfo.AnyBarber)), heard)
    }
}
