/*
 * Robolectric tests that start the real app against a local BackendServer on port 8080 and poll
 * the main looper until the UI reaches a wanted state. runUntil does the polling. rootFlow and the
 * recursive shown helpers find screens by walking the fragment managers under the root flow. The
 * tests cover shop links from an intent and from a web page, a link that also names a barber,
 * signed-out and signed-in starts, and the analytics properties. Some tests read state straight
 * from the view models, and others click views or draw the window.
 */
package com.privovik.squire.android.main

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import com.privovik.backend.BackendServer
import com.privovik.common.analytics.CompositeAnalyticsService
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseServiceFragment
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.home.appointments.HomeAppointmentsFragment
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless
import com.privovik.squire.screens.home.locations.HomeLocationsFragment
import com.privovik.squire.screens.root.RootFlowFragment
import com.privovik.squire.screens.webview.WebViewerFragment
import com.privovik.squire.screens.webview.data.WebViewerArgs
import com.privovik.squireui.list.SquireRecyclerView
import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app as Robolectric starts it from the manifest: SquireApp with its scope, then MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * Started when each test instance is built and stopped after each test. Because the port is
     * fixed, each server must stop before the next one can bind it.
     */
    private val server = BackendServer(8080).start()

    @After
    fun stopServer() = server.stop()

    /**
     * Runs the main looper, with time passing, until done says so.
     */
    private fun runUntil(done: () -> Boolean) {
        // Each try sleeps 25 ms of real time, which lets work on other threads progress, then
        // advances the looper clock by 50 ms. 400 tries give about 10 s of real time and 20 s of
        // looper time before the test fails.
        repeat(400) {
            if (done()) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        error("the app never got there")
    }

    /**
     * The cast throws if the main container is empty or holds a different fragment.
     */
    private fun MainActivity.rootFlow() = supportFragmentManager.findFragmentById(R.id.main_container) as RootFlowFragment

    /**
     * Searches depth-first through the child fragment managers and returns the first match in list
     * order. Once a fragment matches, its own children are not searched.
     */
    private fun <F : Fragment> Fragment.shown(type: Class<F>): F? =
        childFragmentManager.fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else it.shown(type) }

    private inline fun <reified F : Fragment> Fragment.shown(): F? = shown(F::class.java)

    @Test
    fun aShopLinkReachesTheBookingFlowAtThatShop() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/booking/book/shop-midtown"))
        // setup() takes the activity through create, start and resume, so the intent's link is
        // already delivered when polling begins.
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()

        // Once home has loaded and the splash has gone, the kept link opens the booking flow at the shop.
        runUntil { activity.rootFlow().shown<BookingFlowFragment>() != null }
        // Reads the raw argument under ARGS_KEY and compares it by equality, so the assertion
        // checks the exact args variant and all of its fields.
        val args = activity.rootFlow().shown<BookingFlowFragment>()!!.requireArguments().get(FragmentArgumentDelegate.ARGS_KEY)
        assertEquals(BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink("shop-midtown", null, null), args)
        // The link's cart, priced, gives the flow its shop.
        val flow = activity.rootFlow().shown<BookingFlowFragment>()!!.viewModel
        // A second wait is needed because the cart arrives after the flow fragment is shown.
        runUntil { flow.state.value.bookingInfo.cartInfo != null }
        assertEquals(flow.state.value.bookingInfo.cartInfo!!.priceInformation, flow.state.value.bookingInfo.priceInformation)
        assertEquals("shop-midtown", flow.state.value.orderSelection.shop!!.id)
    }

    @Test
    fun aLinkToTheAppTappedOnAWebPageClosesThePageAndGoesToTheAppsLinks() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Navigation is started only after the splash fragment has left its container.
        runUntil { activity.supportFragmentManager.findFragmentById(R.id.splash_container) == null }
        // Opens the web viewer directly through the root flow's Router, without any UI.
        activity.rootFlow().scope().getInstance(Router::class.java).navigateTo(Screens.Root.webViewer(WebViewerArgs(url = "https://example.org/help")))
        runUntil { activity.rootFlow().shown<WebViewerFragment>()?.view != null }

        // Relies on the fragment's code-built layout: the root is a ViewGroup, and child 1 is the
        // WebView.
        val page = activity.rootFlow().shown<WebViewerFragment>()!!.requireView() as ViewGroup
        val web = page.getChildAt(1) as WebView
        val link = Uri.parse("https://example.com/booking/book/shop-midtown")
        // Calls the client with a hand-made request, so no page has to load. The boolean result is
        // not checked here; the effect is checked through the waits below.
        web.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        runUntil { activity.rootFlow().shown<WebViewerFragment>() == null }
        // The replay cache must equal a list holding only this link.
        assertEquals(listOf(link), SquireApp.scope.getInstance(DeepLinksHeadless.Outputs::class.java).replayCache)
    }

    @Test
    fun aLinkWithABarberOpensTheServicesOfTheLinksShop() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/booking/book/shop-midtown/barber/barber-marco"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()

        // The service screen waits for the link's cart, then lists that shop's services.
        fun listed() = activity.rootFlow().shown<BookingChooseServiceFragment>()?.view?.findViewById<SquireRecyclerView>(R.id.choose_service_list)
            ?.adapter?.currentList.orEmpty().filterIsInstance<BookingChooseServiceAvailableServiceItem>()
        // filterIsInstance drops every row that is not an available service. The expected ids
        // include their order.
        runUntil { listed().isNotEmpty() }
        assertEquals(listOf("svc-cut", "svc-beard", "svc-cut-beard"), listed().map { it.id })
        // A pick reaches the flow, which holds the link's shop and barber.
        val list = activity.requireViewById<SquireRecyclerView>(R.id.choose_service_list)
        // Finds the view holder at the first service's adapter position. The !! fails if that row
        // has not been laid out.
        list.findViewHolderForAdapterPosition(list.adapter.currentList.indexOf(listed()[0]))!!.itemView.performClick()
        val flow = activity.rootFlow().shown<BookingFlowFragment>()!!.viewModel
        // Waits until the last appointment selection holds exactly svc-cut.
        runUntil { flow.state.value.orderSelection.lastApptOrderSelection?.services?.map { it.id } == listOf("svc-cut") }
        assertEquals("barber-marco", flow.state.value.orderSelection.lastApptOrderSelection!!.primaryBarberInfo!!.id())
    }

    @Test
    fun startsOnHomeOnceTheSplashGoesAndSavesAScreenshot() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Signed out, home opens on the shops, and the splash goes once they have loaded.
        runUntil {
            // All three must hold in the same poll: the locations screen is shown, the splash is
            // gone, and the list has at least one child.
            activity.rootFlow().shown<HomeLocationsFragment>() != null &&
                activity.supportFragmentManager.findFragmentById(R.id.splash_container) == null &&
                (activity.findViewById<android.view.ViewGroup>(R.id.locations_list)?.childCount ?: 0) > 0
        }
        val root = activity.window.decorView
        // Needs a laid-out decor view, because createBitmap rejects a width or height of zero.
        // NATIVE graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and opening the stream throws if target
        // does not exist.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aCustomerKnownFromAReservationStartsOnTheirAppointments() {
        // The next open day: the shop is closed on Sundays.
        val newYork = ZoneId.of("America/New_York")
        val today = LocalDate.now(newYork)
        // For example, Saturday plus 2 gives Monday, and Tuesday plus 1 gives Wednesday.
        val tomorrow = today.plusDays(if (today.dayOfWeek == DayOfWeek.SATURDAY) 2 else 1)
        // The backend returns a map, and its confirmationCode is cast to String, which throws if
        // it is missing.
        val code = server.backend.createAppointment(
            mapOf(
                "barberId" to "barber-marco", "appointment_service" to listOf(mapOf("serviceId" to "svc-cut")),
                "dateTime" to tomorrow.atTime(10, 0).atZone(newYork).toInstant().toString(),
                "platform" to "brandedAndroid", "customerId" to "customer-alex",
            ),
            null,
        )["confirmationCode"] as String
        // Must run before the activity is built, so the app starts with this customer already
        // known.
        SquireApp.scope.getInstance(AuthManager::class.java)
            .onKyc(code, MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil { activity.rootFlow().shown<HomeAppointmentsFragment>() != null }
    }

    @Test
    fun setsTheAnalyticsGlobalProperties() {
        // The cast fails the test if the app's analytics service is another type.
        val properties = (SquireApp.analyticsService as CompositeAnalyticsService).globalProperties

        assertEquals("android", properties["platform"])
        assertEquals("squire", properties["brand_id"])
        assertEquals("local", properties["env"])
        assertEquals("en-US", properties["locale"])
    }
}
