package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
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
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.State.AppearanceState
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMapFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
class BookingMapFragmentTest {
    private val server = BackendServer().start()

    @After
    fun stop() {
        server.stop()
        Toothpick.reset()
    }

    private fun until(what: () -> Any? = { null }, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        error("the map never got there: ${what()}")
    }

    private fun Fragment.find(tag: String): Fragment? =
        childFragmentManager.findFragmentByTag(tag) ?: childFragmentManager.fragments.firstNotNullOfOrNull { it.find(tag) }

    // A tap on the map's drawing at the given point, in its own coordinates.
    private fun tap(view: View, x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    @Test
    fun theListsMapExpandsOnATapAndAShopTappedOnItIsChosenFromItsSheet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        activity.scopeProvider().installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        activity.scopeProvider().getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(BookingFlowArgs.Default(false)))
        shadowOf(Looper.getMainLooper()).idle()
        val flow = activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment
        fun step() = flow.childFragmentManager.findFragmentById(R.id.booking_flow_container)

        // The list's map item holds the map, drawn by the stand-in once the shops are in.
        var mapFragment: BookingMapFragment? = null
        var googleMap: GoogleMap? = null
        until({ "$mapFragment $googleMap ${mapFragment?.viewModel?.state?.value}" }) {
            mapFragment = step()?.find("choose_location_map") as BookingMapFragment?
            mapFragment?.view?.findViewById<MapView>(R.id.map_view)?.getMapAsync { googleMap = it }
            googleMap != null && mapFragment!!.viewModel.state.value.shops.size == 2
        }
        val map = mapFragment!!
        val drawing = map.requireView().findViewById<MapView>(R.id.map_view)!!.getChildAt(0)
        val itemContainer = map.requireView().parent

        // A tap on the minimized map asks the booking flow for room; the flow hands it its whole view.
        tap(drawing, 10f, 10f)
        until({ map.viewModel.state.value }) { map.viewModel.state.value.appearanceState is AppearanceState.Expanded }
        assertSame(flow.requireView(), map.requireView().parent)

        // Tapping Brooklyn's marker shows it in the sheet, which chooses it.
        val brooklyn = map.viewModel.state.value.shops.first { it.id == "shop-brooklyn" }
        until({ map.viewModel.state.value }) {
            val at = googleMap!!.projection.toScreenLocation(LatLng(brooklyn.latLon!!.lat, brooklyn.latLon!!.lon))
            tap(drawing, at.x.toFloat(), at.y.toFloat())
            map.viewModel.state.value.focusedShop == brooklyn
        }
        val sheet = map.requireView().findViewById<View>(R.id.location_info_choose)!!
        until { sheet.isShown }
        sheet.performClick()

        // The map goes back into the list, and the flow moves on with Brooklyn.
        until { map.viewModel.state.value.appearanceState is AppearanceState.Minimized }
        assertSame(itemContainer, map.requireView().parent)
        until { step() is BookingChooseBarberFlowFragment }
        assertEquals("shop-brooklyn", flow.viewModel.state.value.bookingInfo.orderSelection.shop!!.id)
    }
}
