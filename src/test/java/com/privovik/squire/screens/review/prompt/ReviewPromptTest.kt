/*
 * Drives the in-app review prompt inside a Robolectric MainActivity against a local backend. One
 * test answers the prompt, then checks the stored answer and the analytics event. The other books
 * and pays twice and checks that the prompt waits for the second booking. Both tests wait on the
 * app through runUntil, which alternates real sleeps with moves of the main looper's clock; the
 * sleeps let work off the main thread reach the backend. JUnit builds a new instance for each
 * test, so each test gets its own server, and stop() shuts it afterwards.
 */
package com.privovik.squire.screens.review.prompt

import android.content.Context
import android.os.Looper
import com.privovik.backend.BackendServer
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewHelper
import com.privovik.squire.screens.review.data.InAppReviewStore
import com.privovik.squire.screens.root.RootFlowFragment
import com.privovik.squireui.buttons.PrimaryButton
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderConfig
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewPromptTest {
    /**
     * Started on port 8080 while the test instance is built, so it is up before the activity sends
     * its first requests.
     */
    private val server = BackendServer(8080).start()

    @After
    fun stop() = server.stop()

    /**
     * The check runs before each wait, so a state already reached returns at once. After 400
     * failed checks, about 10 seconds of sleeping and 20 seconds of looper time, error() throws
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

    @Test
    fun theAnswerToThePromptIsKeptAndPlaysOutcomeTracked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The prompt is requested directly through the headless inputs in the app scope rather
        // than reached by booking.
        SquireApp.scope.getInstance(InAppReviewHeadless.Inputs::class.java).dispatch(InAppReviewHeadless.Input.ShowReviewPrompt)
        runUntil { activity.findViewById<android.view.View>(R.id.primary_button) != null }

        // The tap lands on the button inside the PrimaryButton's frame.
        activity.findViewById<PrimaryButton>(R.id.primary_button)!!.button.performClick()

        // Play's review service is missing here: the helper keeps the yes, tracks the card as not shown, and the prompt closes.
        runUntil { activity.findViewById<android.view.View>(R.id.primary_button) == null }
        // A store built on the same preferences file the helper writes to, so it reads the kept
        // answer.
        assertTrue(InAppReviewStore(activity.getSharedPreferences("in_app_review", Context.MODE_PRIVATE)).hasYesClickedOnce)
        // The newest track message is the one sent when the prompt closed; the test expects it to
        // report a failure with reason throttled.
        val tracked = RudderClient.getInstance(activity, "", RudderConfig.Builder().build()).messages.last { it.type == "track" }
        assertEquals("in_app_review_failed", tracked.event)
        assertEquals("throttled", tracked.properties["reason"])
    }

    @Test
    fun thePromptFirstOpensAfterTheSecondPaidBooking() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil { activity.supportFragmentManager.findFragmentById(R.id.splash_container) == null }
        val helper = SquireApp.scope.getInstance(InAppReviewHelper::class.java)
        val newYork = ZoneId.of("America/New_York")
        // Starts two days out and skips Sundays. Because the iterator is shared, each booking
        // takes the next open day, so the two bookings never fall on the same day.
        val days = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.filter { it.dayOfWeek != DayOfWeek.SUNDAY }.iterator()
        // Alex books at Midtown and pays by card, and the booking flow tells the root the order it booked.
        fun bookAndPay() {
            val appt = mapOf(
                "barberId" to "barber-marco", "customerId" to "customer-alex", "services" to listOf(mapOf("id" to "svc-cut")),
                "dateTime" to days.next().atTime(10, 0).atZone(newYork).toInstant().toString(),
            )
            val cart = server.backend.createCart("shop-midtown", mapOf("new_appointments" to listOf(appt)), null)
            val payment = mapOf("type" to "card", "amount" to 3811, "paymentCardId" to "pc1")
            val id = server.backend.checkout(cart["id"] as String, mapOf("payments" to listOf(payment)), null)["id"] as String
            val order = runBlocking { SquireApp.scope.getInstance(AppointmentsRepository::class.java).getSaleOrder(id) }
            (activity.supportFragmentManager.findFragmentById(R.id.main_container) as RootFlowFragment).scope()
                .getInstance(BookingFlow.ParentListener::class.java).onOutput(BookingFlow.Output.AppointmentBooked(order))
            // single() requires the order to hold exactly one item; the wait ends once the helper
            // has recorded that item's appointment id.
            runUntil { helper.bookingFlowState.createdAppointmentId == order.items.single().apptId }
        }
        fun prompted() = activity.supportFragmentManager.fragments.any { it is FlagshipReviewPromptFragment }

        bookAndPay()
        // About one second of looper time gives a prompt that would open after the first booking
        // the chance to appear before the test checks that it did not.
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertFalse(prompted())
        bookAndPay()
        runUntil { prompted() }
    }
}
