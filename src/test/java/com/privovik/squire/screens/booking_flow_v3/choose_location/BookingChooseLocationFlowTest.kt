package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.os.Looper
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
        Toothpick.reset()
    }

    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        error("the flow never got there")
    }

    @Test
    fun theBookingFlowOpensOnTheShopListAndATapChoosesTheShop() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        val scope = activity.scopeProvider()
        scope.installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        scope.getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(BookingFlowArgs.Default(false)))
        shadowOf(Looper.getMainLooper()).idle()
        val flow = activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment
        fun step() = flow.childFragmentManager.findFragmentById(R.id.booking_flow_container)

        // The list sits in the flow's first step and reaches the flow's scope through it.
        var list: SquireRecyclerView? = null
        fun listed() = list?.adapter?.currentList.orEmpty().filterIsInstance<BookingChooseLocationListItem>()
        until {
            list = step()?.view?.findViewById(R.id.choose_location_list)
            listed().isNotEmpty()
        }
        assertEquals(listOf("shop-midtown", "shop-brooklyn"), listed().map { it.shopId })

        list!!.findViewHolderForAdapterPosition(list!!.adapter.currentList.indexOf(listed()[1]))!!.itemView.performClick()
        until { step() is BookingChooseBarberFlowFragment }
        assertEquals("shop-brooklyn", flow.viewModel.state.value.bookingInfo.orderSelection.shop!!.id)
    }
}
