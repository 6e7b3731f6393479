/*
 * Drives the booking flow inside a Robolectric MainActivity against a local BackendServer and
 * checks the location map from end to end. openFlowWithMap binds repositories built on that server
 * into the activity's scope and sets the booking flow as the root screen. It then polls with until
 * until the nested BookingMapFragment has a GoogleMap and two shops in its state. The first test
 * taps the map so it expands into the flow's view, taps a marker, chooses from the sheet, and
 * checks that the map returns to its list item and the flow moves on to barber choice. The second
 * serves a blue PNG from a loopback HttpServer and checks that the pixel under the marker turns
 * blue.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.sun.net.httpserver.HttpServer
import com.privovik.backend.BackendServer
import com.privovik.common.trymonad.Lce
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.common.Photo
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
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
import org.robolectric.annotation.GraphicsMode
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BookingMapFragmentTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own running server, and
     * stop shuts it down afterwards.
     */
    private val server = BackendServer().start()

    @After
    fun stop() {
        server.stop()
        // Clears every Toothpick scope so the modules installed by openFlowWithMap do not carry
        // over into the next test's activity.
        Toothpick.reset()
    }

    /**
     * Polls up to 300 times. Each round advances the paused main looper by 50 ms of virtual time
     * and checks done, then sleeps 25 ms of real time so that work off the main thread can
     * progress. That gives about 15 s of virtual time before failing. The what lambda is only
     * evaluated on failure, so the error shows the state at the last round.
     */
    private fun until(what: () -> Any? = { null }, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
        error("the map never got there: ${what()}")
    }

    /**
     * Depth-first search by tag: checks this fragment's own child manager first, then recurses
     * into each child in order, returning the first match or null when none is found.
     */
    private fun Fragment.find(tag: String): Fragment? =
        childFragmentManager.findFragmentByTag(tag) ?: childFragmentManager.fragments.firstNotNullOfOrNull { it.find(tag) }

    // A tap on the map's drawing at the given point, in its own coordinates.
    private fun tap(view: View, x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
        val time = SystemClock.uptimeMillis()
        // Down and up each get the current uptime as both down time and event time and a metaState
        // of 0. They go through dispatchTouchEvent, so the view's own touch handling decides what
        // counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    // The booking flow started in MainActivity on the stand-in backend, with the list's map drawn.
    private fun openFlowWithMap(): Triple<BookingFlowFragment, BookingMapFragment, GoogleMap> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Both repositories below share this Retrofit instance, which points at the local server's
        // url.
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        // The bindings go into the activity's scope so the flow's fragments resolve these
        // instances. The parent listener ignores every output because the tests read results from
        // view model state instead.
        activity.scopeProvider().installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        // Makes the booking flow the navigation root. idle then runs the pending fragment
        // transactions, so main_container holds the BookingFlowFragment on the next line.
        activity.scopeProvider().getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(BookingFlowArgs.Default(false)))
        shadowOf(Looper.getMainLooper()).idle()
        val flow = activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment

        // The list's map item holds the map, drawn by the stand-in once the shops are in.
        var mapFragment: BookingMapFragment? = null
        var googleMap: GoogleMap? = null
        // Each round looks up the map fragment again, since it may not exist yet, and asks its
        // MapView for the map; the callback sets googleMap once the map is ready. Waiting ends
        // only when both the map and exactly two shops in state are present.
        until({ "$mapFragment $googleMap ${mapFragment?.viewModel?.state?.value}" }) {
            mapFragment = flow.childFragmentManager.findFragmentById(R.id.booking_flow_container)?.find("choose_location_map") as BookingMapFragment?
            mapFragment?.view?.findViewById<MapView>(R.id.map_view)?.getMapAsync { googleMap = it }
            googleMap != null && mapFragment!!.viewModel.state.value.shops.size == 2
        }
        return Triple(flow, mapFragment!!, googleMap!!)
    }

    @Test
    fun theListsMapExpandsOnATapAndAShopTappedOnItIsChosenFromItsSheet() {
        val (flow, map, googleMap) = openFlowWithMap()
        fun step() = flow.childFragmentManager.findFragmentById(R.id.booking_flow_container)
        // The MapView's first child is the drawing that taps and pixel reads target.
        val drawing = map.requireView().findViewById<MapView>(R.id.map_view)!!.getChildAt(0)
        // Recorded before expanding so the test can later check that the map's view is moved back
        // into this same parent.
        val itemContainer = map.requireView().parent

        // A tap on the minimized map asks the booking flow for room; the flow hands it its whole view.
        tap(drawing, 10f, 10f)
        until({ map.viewModel.state.value }) { map.viewModel.state.value.appearanceState is AppearanceState.Expanded }
        // Expanding reparents the map's view into the flow's root view, so the parent is checked
        // by identity.
        assertSame(flow.requireView(), map.requireView().parent)

        // Tapping Brooklyn's marker shows it in the sheet, which chooses it.
        val brooklyn = map.viewModel.state.value.shops.first { it.id == "shop-brooklyn" }
        // The marker's screen point is recomputed and tapped again each round, since the camera
        // may still be moving after the expansion and shift the projection.
        until({ map.viewModel.state.value }) {
            val at = googleMap.projection.toScreenLocation(LatLng(brooklyn.latLon!!.lat, brooklyn.latLon!!.lon))
            tap(drawing, at.x.toFloat(), at.y.toFloat())
            map.viewModel.state.value.focusedShop == brooklyn
        }
        val sheet = map.requireView().findViewById<View>(R.id.location_info_choose)!!
        // isShown also requires every ancestor to be visible, so the click waits until the sheet
        // is really on screen.
        until { sheet.isShown }
        sheet.performClick()

        // The map goes back into the list, and the flow moves on with Brooklyn.
        until { map.viewModel.state.value.appearanceState is AppearanceState.Minimized }
        assertSame(itemContainer, map.requireView().parent)
        until { step() is BookingChooseBarberFlowFragment }
        // The choice is read back from the flow's state rather than the map's, which shows the
        // map's output reached the flow.
        assertEquals("shop-brooklyn", flow.viewModel.state.value.bookingInfo.orderSelection.shop!!.id)
    }

    /**
     * NATIVE graphics mode makes Robolectric actually render bitmaps; both the PNG encoding and
     * the pixel check below need it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aShopsMarkerShowsItsLogo() {
        // Encodes a 40×40 solid blue ARGB bitmap as PNG bytes at quality 100 to serve as the logo.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 on the loopback address lets the system choose a free port, which is read back
        // from logos.address. The handler answers each request on /logo.png with status 200 and
        // exactly png.size bytes.
        val logos = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/logo.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { body -> body.write(png) } }
            start()
        }
        try {
            val (_, map, googleMap) = openFlowWithMap()
            val url = "http://127.0.0.1:${logos.address.port}/logo.png"
            // Brooklyn gets the served URL as both values of its single photo, and the map is sent
            // a list holding only Brooklyn, so its marker has to load that logo.
            val brooklyn = map.viewModel.state.value.shops.first { it.id == "shop-brooklyn" }.copy(photos = listOf(Photo(url, url)))
            map.viewModel.dispatch(BookingMap.Msg.OnShopsChanged(Lce(null, listOf(brooklyn), false)))

            // Brooklyn's marker shows its logo in place of the brand-coloured dot.
            val drawing = map.requireView().findViewById<MapView>(R.id.map_view)!!.getChildAt(0)
            until({ map.viewModel.state.value }) {
                val at = googleMap.projection.toScreenLocation(LatLng(brooklyn.latLon!!.lat, brooklyn.latLon!!.lon))
                val image = Bitmap.createBitmap(drawing.width, drawing.height, Bitmap.Config.ARGB_8888).also { drawing.draw(Canvas(it)) }
                // Passes only when the marker's point lies inside the drawing and the pixel there
                // is exactly blue. The bounds check keeps getPixel from throwing while the marker
                // is still off screen.
                at.x in 0 until image.width && at.y in 0 until image.height && image.getPixel(at.x, at.y) == Color.BLUE
            }
        } finally {
            // Placed in finally so that a failed wait does not leave the server running; a delay
            // of 0 stops it without waiting for open exchanges.
            logos.stop(0)
        }
    }
}
