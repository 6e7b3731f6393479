/*
 * Runs the whole MainActivity against a BackendServer and reaches the appointment details by
 * tapping a row in home's appointments list. It checks four flows: rating a past visit, a promo
 * removal that fails during maintenance, going back from the rating screen, and cancelling a group
 * order. The helpers poll the main looper until a condition holds and search nested child fragment
 * managers for the details fragment. Customer state is set up through the AuthManager taken from
 * SquireApp's scope.
 */
package com.privovik.squire.screens.appointment_details

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.privovik.backend.Backend
import com.privovik.backend.BackendServer
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.migration.Customer as MigrationCustomer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A customer opens an order from home's appointments and acts on its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AppointmentDetailsFromHomeTest {
    /**
     * A new server for each test instance, stopped after each test.
     */
    private val server = BackendServer(8080).start()

    @After
    fun stop() = server.stop()

    /**
     * Checks the condition first, then sleeps 25 ms and advances the main looper by 50 ms, for up
     * to 400 rounds. A condition that already holds returns without any idling.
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
     * Depth-first search through this fragment's children. The first AppointmentDetailsFragment
     * found at any depth is returned, or null if there is none.
     */
    private fun Fragment.details(): AppointmentDetailsFragment? = childFragmentManager.fragments
        .firstNotNullOfOrNull { it as? AppointmentDetailsFragment ?: it.details() }

    /**
     * Starts the same search from the activity's top-level fragments.
     */
    private fun MainActivity.details() = supportFragmentManager.fragments.firstNotNullOfOrNull { it as? AppointmentDetailsFragment ?: it.details() }

    /**
     * Returns null while the details fragment or its view is not there yet, which lets runUntil
     * keep polling.
     */
    private fun MainActivity.detailsView(id: Int) = details()?.view?.findViewById<View>(id)

    // The app started; the order at this place on home tapped, its details shown.
    private fun openOrder(index: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the list has more laid-out rows than index, so that getChildAt(index)
        // exists.
        runUntil { (activity.findViewById<SquireRecyclerView>(R.id.appointments_list)?.childCount ?: 0) > index }
        activity.findViewById<SquireRecyclerView>(R.id.appointments_list)!!.getChildAt(index).performClick()
        // content_view becoming visible marks that the details have loaded.
        runUntil { activity.detailsView(R.id.content_view)?.visibility == View.VISIBLE }
        return activity
    }

    // Alex's visit two weeks ago, in its order, comes second on home after a booking to come; its details shown.
    private fun openPastOrder(promoCode: String? = null): MainActivity {
        // A sale order wrapping the backend's appointment a0 is added directly, carrying the
        // optional promo code.
        server.backend.saleOrders += Backend.SaleOrder("order-past", "shop-midtown", listOf("a0"), promoCode, listOf(0L))
        val newYork = ZoneId.of("America/New_York")
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        // A new appointment is booked on the backend, and its confirmation code is what onKyc
        // takes next.
        val code = server.backend.createAppointment(
            mapOf(
                "barberId" to "barber-marco", "appointment_service" to listOf(mapOf("serviceId" to "svc-cut")),
                "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(), "platform" to "brandedAndroid",
                "customerId" to "customer-alex",
            ),
            null,
        )["confirmationCode"] as String
        // The customer is put into KYC state with that confirmation code before the activity
        // starts.
        SquireApp.scope.getInstance(AuthManager::class.java)
            .onKyc(code, MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123"))
        return openOrder(1)
    }

    @Test
    fun aPastAppointmentIsRatedFromItsDetailsAndShowsItsRating() {
        val activity = openPastOrder()
        assertEquals(View.VISIBLE, activity.detailsView(R.id.rating_layout)!!.visibility)
        assertEquals(View.GONE, activity.detailsView(R.id.rating_details)!!.visibility)

        activity.detailsView(R.id.rating_layout)!!.performClick()
        // The rating screen's stars are looked up on the activity, not inside the details
        // fragment.
        runUntil { activity.findViewById<View>(R.id.star_4) != null }
        activity.findViewById<View>(R.id.star_4)!!.performClick()
        // Waits for submit to become enabled after the star tap.
        runUntil { activity.findViewById<View>(R.id.submit_button)?.isEnabled == true }
        activity.findViewById<View>(R.id.submit_button)!!.performClick()

        runUntil { activity.detailsView(R.id.rating_details)?.visibility == View.VISIBLE }
        // The backend records four stars on a0.
        assertEquals(4, server.backend.appointments.single { it.id == "a0" }.rating)
        assertEquals(View.GONE, activity.detailsView(R.id.rating_layout)!!.visibility)
    }

    // Alex signed in before: the session keeps the stand-in's token and the customer.
    private fun signInAlex() {
        server.backend.sendCode("+12125550123")
        // Sends a code to the phone, then signs in with the code the backend recorded for it,
        // which returns a token.
        val token = server.backend.signIn("customer-alex", server.backend.sentCodes.getValue("+12125550123"))["token"] as String
        val session = SquireApp.scope.getInstance(SharedPreferences::class.java)
        // commit writes synchronously, so restore on the next lines reads the token that was just
        // saved.
        session.edit().putString(CurrentCustomerV3Repository.TOKEN_KEY, token).commit()
        SquireApp.scope.getInstance(AuthManager::class.java).run {
            restore(session)
            // restore reads the saved session, and onSignedIn then sets the customer.
            onSignedIn(MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123"))
        }
    }

    @Test
    fun aPromoThatCanNotComeOffLeavesTheDetailsUsable() {
        val activity = openPastOrder("WELCOME10")
        signInAlex()
        val promo = activity.detailsView(R.id.card_applied_promo_code)!!
        assertEquals(View.VISIBLE, promo.visibility)

        // The server is down when Alex takes the code off; its error shows.
        server.backend.maintenance = "Back soon"
        promo.performClick()
        // A toast appearing is the sign that the failed call's error was shown.
        runUntil { ShadowToast.getTextOfLatestToast() != null }
        // The card stays clickable after the failure, so the removal can be tried again.
        assertTrue(promo.isClickable)
    }

    @Test
    fun backOnTheRatingScreenGoesBackToTheDetails() {
        val activity = openPastOrder()
        activity.detailsView(R.id.rating_layout)!!.performClick()
        runUntil { activity.findViewById<View>(R.id.star_4) != null }

        // Back is sent through the dispatcher, as a system back press would be.
        activity.onBackPressedDispatcher.onBackPressed()
        runUntil { activity.findViewById<View>(R.id.star_4) == null }
        // The details screen is still there after going back, with its rating entry visible.
        assertEquals(View.VISIBLE, activity.detailsView(R.id.rating_layout)?.visibility)
    }

    @Test
    fun cancellingAGroupOrderCancelsEachOfItsAppointments() {
        signInAlex()
        // Marco and Jess at 10:00 on a day Midtown is open and Jess works.
        val newYork = ZoneId.of("America/New_York")
        // Skips Wednesdays as well as Sundays, picking the first other day at least two days
        // ahead.
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }
            .first { it.dayOfWeek != DayOfWeek.SUNDAY && it.dayOfWeek != DayOfWeek.WEDNESDAY }
        fun appt(barberId: String) = mapOf(
            "barberId" to barberId, "customerId" to "customer-alex", "services" to listOf(mapOf("id" to "svc-cut")),
            "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(),
        )
        val cart = server.backend.createCart("shop-midtown", mapOf("new_appointments" to listOf(appt("barber-marco"), appt("barber-jess"))), null)
        val order = server.backend.checkout(cart["id"] as String, emptyMap<String, Any>(), null)["id"] as String
        // The order's appointment ids, kept to check each one's status after cancelling.
        val ids = server.backend.saleOrders.single { it.id == order }.appointmentIds
        // No past order is added here, so this order is home's first row.
        val activity = openOrder(0)
        // One appointment per barber gives two rows.
        assertEquals(2, (activity.detailsView(R.id.list_appts) as android.view.ViewGroup).childCount)

        activity.detailsView(R.id.cancel_appt_button)!!.performClick()
        runUntil { activity.findViewById<View>(R.id.appointment_cancel_confirm) != null }
        activity.findViewById<View>(R.id.appointment_cancel_confirm)!!.performClick()

        runUntil { activity.detailsView(R.id.cancelped)?.visibility == View.VISIBLE }
        // Every appointment of the order is cancelled on the backend, not only the first.
        assertEquals(listOf("cancelled", "cancelled"), ids.map { id -> server.backend.appointments.single { it.id == id }.status })
        assertEquals(View.GONE, activity.detailsView(R.id.cancel_appt_button)!!.visibility)
    }
}
