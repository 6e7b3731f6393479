/*
 * End-to-end checks that start MainActivity against a local BackendServer and walk through screens
 * by clicking real views. Answers come back on other threads, so runUntil alternates short real
 * sleeps with idling the main looper, and fails after 400 rounds. Screen checks search the root
 * flow's fragment tree for a fragment of the given type that has a view. Tests that need a known
 * or signed-in customer prepare the backend and the AuthManager from SquireApp's scope before the
 * activity starts.
 */
package com.privovik.squire.android.main

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privovik.backend.BackendServer
import com.privovik.features.permissions.PermissionsFragment
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import com.privovik.squire.screens.account.details.AccountDetailsFragment
import com.privovik.squire.screens.appointment_details.AppointmentDetailsFragment
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelectionFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationFragment
import com.privovik.squire.screens.home.locations.HomeLocationListItem
import com.privovik.squire.screens.root.RootFlowFragment
import com.privovik.squireui.list.SquireRecyclerView
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Back and close from the app's start: each returns to the screen below, with the activity still running;
 * the permissions screen that home's nearby opens asks, answers home and leaves.
 */
@RunWith(RobolectricTestRunner::class)
class GoingBackTest {
    /**
     * Started on port 8080 when the test instance is created, before any activity, and stopped
     * after each test.
     */
    private val server = BackendServer(8080).start()

    @After
    fun stopServer() = server.stop()

    /**
     * Each round sleeps 25 ms of real time for network threads, then runs 50 ms of looper time.
     * That allows about ten real seconds before erroring.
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
     * The root flow is the fragment in main_container. The cast fails if anything else is there.
     */
    private fun MainActivity.rootFlow() = supportFragmentManager.findFragmentById(R.id.main_container) as RootFlowFragment

    /**
     * Searches depth-first through child fragment managers, checking each fragment before its
     * children, and returns the first fragment of the type.
     */
    private fun <F : Fragment> Fragment.shown(type: Class<F>): F? =
        childFragmentManager.fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else it.shown(type) }

    /**
     * A fragment counts as shown only while it has a view. One that is added but has no view yet,
     * or has lost it, does not count.
     */
    private inline fun <reified F : Fragment> MainActivity.shows() = rootFlow().shown(F::class.java)?.view != null

    /**
     * Taps the first row of a list once it has one.
     */
    private fun MainActivity.tapFirst(list: Int) {
        runUntil { (findViewById<ViewGroup>(list)?.childCount ?: 0) > 0 }
        // Clicks only the first row. The wait above ensures the list has laid out at least one
        // child.
        findViewById<ViewGroup>(list)!!.getChildAt(0).performClick()
    }

    /**
     * Goes through the back dispatcher, so the fragments' back callbacks get it as they would a
     * system back.
     */
    private fun MainActivity.back() = onBackPressedDispatcher.onBackPressed()

    /**
     * Runs until the screen is gone, then checks the activity stayed.
     */
    private inline fun <reified F : Fragment> MainActivity.leaves() {
        // Also stops when the activity finishes, so a back that closes the app fails the assert at
        // once instead of timing out.
        runUntil { isFinishing || !shows<F>() }
        assertFalse(isFinishing)
    }

    private fun startOnHome() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        // Home counts as reached once the splash container no longer holds a fragment.
        runUntil { it.supportFragmentManager.findFragmentById(R.id.splash_container) == null }
    }

    @Test
    fun backOnTheBookingFlowsFirstScreenGoesHome() {
        val activity = startOnHome()

        // All the shops: the flow starts on the location chooser.
        runUntil { activity.findViewById<View>(R.id.show_more_button)?.isShown == true }
        activity.findViewById<View>(R.id.show_more_button)!!.performClick()
        runUntil { activity.shows<BookingChooseLocationFragment>() }
        activity.back()
        activity.leaves<BookingFlowFragment>()

        // A shop's row: the flow starts on its barbers.
        activity.tapFirst(R.id.locations_list)
        runUntil { activity.shows<BookingChooseBarberSelectionFragment>() }
        activity.back()
        activity.leaves<BookingFlowFragment>()

        // Back at home leaves the app.
        activity.back()
        // With no screen above home, back finishes the activity.
        runUntil { activity.isFinishing }
    }

    @Test
    fun theAppointmentDetailsCloseAndBackGoHome() {
        // A customer known from an order's reservation: home lists its appointment.
        val newYork = ZoneId.of("America/New_York")
        // The first day that is not a Sunday and is at least two days ahead in New York time, so
        // the 10:00 slot is in the future.
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        val appt = mapOf(
            "barberId" to "barber-marco", "customerId" to "customer-alex", "services" to listOf(mapOf("id" to "svc-cut")),
            "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(),
        )
        val cart = server.backend.createCart("shop-midtown", mapOf("new_appointments" to listOf(appt)), null)
        // Checkout turns the cart into an order that carries the appointment.
        server.backend.checkout(cart["id"] as String, emptyMap<String, Any>(), null)
        // onKyc with the new appointment's confirmation code ties the customer to it before the
        // app starts, so home can list the appointment.
        SquireApp.scope.getInstance(AuthManager::class.java).onKyc(
            server.backend.appointments.last().confirmationCode,
            MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123"),
        )
        val activity = startOnHome()

        // The close button.
        activity.tapFirst(R.id.appointments_list)
        fun details() = activity.rootFlow().shown(AppointmentDetailsFragment::class.java)?.view
        // Waits until the shop name is filled in, meaning the details have loaded, before pressing
        // close.
        runUntil { details()?.findViewById<TextView>(R.id.shop_name)?.text?.isNotEmpty() == true }
        // In this screen, cancel_button closes the details.
        details()!!.findViewById<View>(R.id.cancel_button)!!.performClick()
        activity.leaves<AppointmentDetailsFragment>()

        // System back.
        activity.tapFirst(R.id.appointments_list)
        runUntil { activity.shows<AppointmentDetailsFragment>() }
        activity.back()
        activity.leaves<AppointmentDetailsFragment>()
    }

    @Test
    fun detailsThatFailToLoadGoHome() {
        // An appointment booked without an order: its details can't load.
        val newYork = ZoneId.of("America/New_York")
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        // Created straight on the backend, without a cart or checkout, so the appointment has a
        // confirmation code but no order.
        val code = server.backend.createAppointment(
            mapOf(
                "barberId" to "barber-marco", "appointment_service" to listOf(mapOf("serviceId" to "svc-cut")),
                "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(),
                "platform" to "brandedAndroid", "customerId" to "customer-alex",
            ),
            null,
        )["confirmationCode"] as String
        SquireApp.scope.getInstance(AuthManager::class.java)
            .onKyc(code, MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123"))
        val activity = startOnHome()

        activity.tapFirst(R.id.appointments_list)
        // The details show this toast and then leave on their own, with no back press.
        runUntil { ShadowToast.getTextOfLatestToast() == "No order has this id" }
        activity.leaves<AppointmentDetailsFragment>()
    }

    @Test
    fun theAccountsBackArrowGoesHome() {
        // Alex signed in before: the app starts signed in, with the profile button.
        val phone = "+12125550123"
        // sendCode records the code in sentCodes, and signIn with that code returns the token.
        val token = with(server.backend) { sendCode(phone); signIn("customer-alex", sentCodes.getValue(phone)) }["token"] as String
        // The token is stored under the repository's key in the app's shared preferences before
        // the activity starts.
        SquireApp.scope.getInstance(SharedPreferences::class.java).edit().putString(CurrentCustomerV3Repository.TOKEN_KEY, token).commit()
        SquireApp.scope.getInstance(AuthManager::class.java)
            .onSignedIn(MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", phone))
        val activity = startOnHome()

        runUntil { activity.findViewById<View>(R.id.profile_button)?.isShown == true }
        activity.findViewById<View>(R.id.profile_button)!!.performClick()
        runUntil { activity.shows<AccountDetailsFragment>() }
        // The screen's own arrow, not system back.
        activity.findViewById<View>(R.id.btn_arrow_back)!!.performClick()
        activity.leaves<AccountDetailsFragment>()
    }

    @Test
    fun nearbyAsksForTheLocationAndListsTheNearestShopsFirst() {
        val activity = startOnHome()
        // The device was last by the Brooklyn shop.
        shadowOf(activity.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.69; longitude = -73.99 })

        runUntil { activity.findViewById<View>(R.id.nearby_button)?.isShown == true }
        activity.findViewById<View>(R.id.nearby_button)!!.performClick()
        // Nearby asks for the permission through the activity. The test waits until Robolectric
        // has recorded the request.
        runUntil { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Only fine location is requested.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // The customer allows it: the permissions screen leaves and home lists the nearest shop first.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        fun listed() = activity.findViewById<SquireRecyclerView>(R.id.locations_list)!!.adapter.currentList.map { (it as HomeLocationListItem).shop.id }
        // Nearby counts as on once its button is activated. The list must then put the
        // shop-brooklyn row before shop-midtown, as the shops sorted by distance from the location
        // set above.
        runUntil { activity.findViewById<View>(R.id.nearby_button)!!.isActivated && listed() == listOf("shop-brooklyn", "shop-midtown") }
        // No PermissionsFragment remains anywhere under the root flow.
        assertEquals(null, activity.rootFlow().shown(PermissionsFragment::class.java))
    }
}
