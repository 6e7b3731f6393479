/*
 * Runs the whole app in Robolectric against a local backend on port 8080 and checks where the root
 * flow lands. The cases are the location search, a browser link sent to the running activity, a
 * visit looked up by its code, and the appointments list reached through sign-in. They also cover
 * sessions the server has ended and the maintenance retry on the splash. start() records the
 * controller so teardown can end the app, runUntil polls the app while letting time pass, and
 * shown() finds a fragment anywhere in the nested fragment tree. Bookings are made straight on the
 * backend on dates from days, before the app starts.
 */
package com.privovik.squire.screens.root

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privovik.backend.BackendServer
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import com.privovik.squire.screens.appointment_list.AppointmentListFragment
import com.privovik.squire.screens.appointment_lookup.AppointmentLookupFragment
import com.privovik.squire.screens.auth_flow.auth_home.AuthHomeFragment
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchFragment
import com.privovik.squire.screens.home.appointments.HomeAppointmentsFragment
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsViewMoreListItem
import com.privovik.squire.screens.home.locations.HomeLocationsFragment
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.list.SquireRecyclerView
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * What the root flow opens from home, from links and after signing in, from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class RootFlowAppTest {
    private val server = BackendServer(8080).start()
    /**
     * Dates are taken in New York time so they match the times book() sends; if tomorrow there is
     * a Saturday, days holds that Saturday, the Monday and the Tuesday.
     */
    private val newYork = ZoneId.of("America/New_York")

    // The next three days the shop is open: it is closed on Sundays.
    private val days = generateSequence(LocalDate.now(newYork).plusDays(1)) { it.plusDays(1) }
        .filter { it.dayOfWeek != DayOfWeek.SUNDAY }.take(3).toList()

    /**
     * Null until start() runs, so teardown skips the lifecycle calls in a test that never starts
     * the app.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun stopServer() {
        // The app ends with its test, so none of its work reaches the next test's app.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }

    /**
     * Each round runs the check, then sleeps 25 ms of real time so background calls to the server
     * can finish, then advances the main looper by 50 ms. After 400 misses it throws
     * IllegalStateException.
     */
    private fun runUntil(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        error("the app never got there")
    }

    /**
     * Searches depth first: each fragment in order is returned if it matches, otherwise its
     * children are searched before the next sibling. Returns null when nothing matches.
     */
    private fun <F : Fragment> FragmentManager.shown(type: Class<F>): F? =
        fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else it.childFragmentManager.shown(type) }

    private inline fun <reified F : Fragment> MainActivity.shown(): F? = supportFragmentManager.shown(F::class.java)

    /**
     * Home on the shops, the splash gone.
     */
    private fun MainActivity.onTheShops() = runUntil {
        (shown<HomeLocationsFragment>()?.view?.findViewById<ViewGroup>(R.id.locations_list)?.childCount ?: 0) > 0 &&
            supportFragmentManager.findFragmentById(R.id.splash_container) == null
    }

    /**
     * Books Alex with Marco at ten on the day, and gives the reservation's code.
     */
    private fun book(day: LocalDate) = server.backend.createAppointment(
        mapOf(
            "barberId" to "barber-marco", "appointment_service" to listOf(mapOf("serviceId" to "svc-cut")),
            "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(),
            "platform" to "brandedAndroid", "customerId" to "customer-alex",
        ),
        null,
    )["confirmationCode"] as String

    @Test
    fun homesSearchOpensTheLocationSearch() {
        val activity = start().get()
        activity.onTheShops()
        // requireViewById throws if the search button is not in the hierarchy, so the click also
        // confirms that home is showing.
        activity.requireViewById<View>(R.id.search_button).performClick()
        runUntil { activity.shown<LocationSearchFragment>() != null }
    }

    @Test
    fun aLinkFromAnotherAppReachesTheRunningApp() {
        val controller = start()
        val activity = controller.get()
        activity.onTheShops()
        val host = activity.getString(R.string.deep_link_host)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://$host/booking/book/shop-midtown")).addCategory(Intent.CATEGORY_BROWSABLE)
        // The manifest hands the host's links to the app.
        assertEquals(MainActivity::class.java.name, activity.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        // newIntent delivers the link to the activity that is already running instead of starting
        // a new one, which is the path a link from another app takes while the app is open.
        controller.newIntent(link)
        runUntil { activity.shown<BookingFlowFragment>() != null }
        // The flow's arguments are stored under the delegate's key; the expected value carries the
        // shop id and leaves the other two ids null.
        val args = activity.shown<BookingFlowFragment>()!!.requireArguments().get(FragmentArgumentDelegate.ARGS_KEY)
        assertEquals(BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink("shop-midtown", null, null), args)
    }

    @Test
    fun lookingUpAJustBookedVisitShowsIt() {
        // Booked on the server before the app starts, so the code is already known when it is
        // typed.
        val code = book(days[0])
        val activity = start().get()
        activity.onTheShops()
        activity.requireViewById<View>(R.id.look_up_button).performClick()
        runUntil { activity.shown<AppointmentLookupFragment>()?.view != null }
        // The look-up screen's first child is the code field and its second is the button that
        // submits it; the casts and the click depend on that order.
        val lookUp = activity.shown<AppointmentLookupFragment>()!!.requireView() as ViewGroup
        (lookUp.getChildAt(0) as EditText).setText(code)
        lookUp.getChildAt(1).performClick()

        runUntil { activity.shown<AppointmentLookupFragment>() == null && activity.shown<HomeAppointmentsFragment>() != null }
        // Looking up a reservation leaves the customer known from it but not signed in, which is
        // the Kyc state.
        assertTrue(SquireApp.scope.getInstance(AuthManager::class.java).currentAuthState() is AuthState.Kyc)
    }

    @Test
    fun viewMoreSignsTheCustomerInAndThenOpensTheAppointments() {
        // All three days are booked. The last code and Alex's details then mark the customer as
        // known from a reservation before the app starts.
        val codes = days.map { book(it) }
        SquireApp.scope.getInstance(AuthManager::class.java)
            .onKyc(codes.last(), MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123"))
        val activity = start().get()
        fun listed() = activity.shown<HomeAppointmentsFragment>()?.view?.findViewById<SquireRecyclerView>(R.id.appointments_list)
        // Waits for the view more row, which appears only once the bookings have loaded into the
        // list.
        runUntil { listed()?.adapter?.currentList.orEmpty().any { it is HomeAppointmentsViewMoreListItem } }
        val list = listed()!!
        // Each booking once: the last booked and the soonest other one, then the third and the past visit behind "view more".
        val viewMore = list.adapter.currentList.filterIsInstance<HomeAppointmentsViewMoreListItem>().single()
        assertEquals("View 2 more appointments", viewMore.upcomingAppointmentsText.resolve(activity))
        // findViewHolderForAdapterPosition finds only a holder that is laid out; clicking the row
        // is what leads to sign-in.
        list.findViewHolderForAdapterPosition(list.adapter.currentList.indexOf(viewMore))!!.itemView.performClick()

        // Known only from a reservation, the customer signs in with the texted code first.
        runUntil { activity.shown<AuthHomeFragment>()?.view != null }
        val signIn = activity.shown<AuthHomeFragment>()!!.requireView()
        // The number is entered without its +1, while the code the backend sent is looked up under
        // the full +12125550123.
        signIn.requireViewById<EditText>(R.id.phone).setText("2125550123")
        signIn.requireViewById<PrimaryButton>(R.id.send_code_button).button.performClick()
        runUntil { signIn.requireViewById<View>(R.id.code_input).isVisible }
        // No button is pressed after the code is entered; the wait below expects the entry alone
        // to finish sign-in and open the appointments.
        signIn.requireViewById<EditText>(R.id.code_input).setText(server.backend.sentCodes.getValue("+12125550123"))

        runUntil { activity.shown<AppointmentListFragment>()?.view != null && activity.shown<AuthHomeFragment>() == null }
        // The button that books a new one, then each booking once.
        val column = (activity.shown<AppointmentListFragment>()!!.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        // Five is the button plus four bookings: the two shown on home and the two behind view
        // more.
        assertEquals(5, column.childCount)
    }

    @Test
    fun anEndedSessionReloadsHomeSignedOut() {
        book(days[0])
        // Signed in before, with a session the server has since ended.
        RuntimeEnvironment.getApplication().getSharedPreferences("squire", Context.MODE_PRIVATE).edit()
            .putString(CurrentCustomerV3Repository.TOKEN_KEY, "ended").putString("auth_customer_id", "customer-alex").commit()
        // The stored token and customer id were written with commit(), so they are on disk before
        // the app starts and reads them.
        val activity = start().get()
        activity.onTheShops()
        assertEquals(AuthState.SignedOut, SquireApp.scope.getInstance(AuthManager::class.java).currentAuthState())
    }

    @Test
    fun aSessionEndedMidwayReloadsHomeSignedOut() {
        book(days[0])
        // A real sign-in on the backend: the id that sendCode returns and the code read back from
        // sentCodes give a token the server accepts.
        val alex = server.backend.sendCode("+12125550123")
        val token = server.backend.signIn(alex, server.backend.sentCodes.getValue("+12125550123"))["token"] as String
        val session = RuntimeEnvironment.getApplication().getSharedPreferences("squire", Context.MODE_PRIVATE)
        session.edit().putString(CurrentCustomerV3Repository.TOKEN_KEY, token).putString("auth_customer_id", alex).commit()
        val activity = start().get()
        // A non-empty appointments list shows that the server accepted the session and the
        // customer is signed in.
        runUntil { (activity.shown<HomeAppointmentsFragment>()?.view?.findViewById<ViewGroup>(R.id.appointments_list)?.childCount ?: 0) > 0 }

        // The server no longer knows the session; the customer pulls to refresh.
        session.edit().putString(CurrentCustomerV3Repository.TOKEN_KEY, "ended").commit()
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, because setRefreshing(true) does not notify the listener the way a real
        // pull does.
        val pull = activity.shown<HomeAppointmentsFragment>()!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Once the server rejects the refresh, home is expected to end up back on the shops with
        // the customer signed out.
        activity.onTheShops()
        assertEquals(AuthState.SignedOut, SquireApp.scope.getInstance(AuthManager::class.java).currentAuthState())
    }

    @Test
    fun aServerDownForMaintenanceOffersTheRetry() {
        // Setting a message makes the backend answer as down for maintenance with that text.
        server.backend.maintenance = "Back at noon"
        val activity = start().get()
        runUntil { activity.findViewById<View>(R.id.splash_retry)?.isVisible == true }
        // The message reaches the customer as a toast while the splash offers the retry.
        assertEquals("Back at noon", ShadowToast.getTextOfLatestToast())

        server.backend.maintenance = null
        activity.requireViewById<View>(R.id.splash_retry).performClick()
        activity.onTheShops()
    }
}
