/*
 * Tests the AppointmentDetails update function and its view model against a BackendServer, without
 * any views. A local loop runs updates: it executes each effect with real Deps, feeds every
 * message the effect emits back into update, and returns the final state. Navigation is captured
 * by a Cicerone navigator that records forward screen keys, and outputs to the parent are
 * collected in a list. The tests cover finding an order by one of its appointment ids, cancelling,
 * a rebook that waits for sign-in, hiding another customer's order, and refreshing through the
 * Inputs flow.
 */
package com.privovik.squire.screens.appointment_details

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.privovik.alerts.AlertShower
import com.privovik.backend.BackendServer
import com.privovik.common.data.environment.EnvironmentProvider
import com.privovik.common.external.CalendarEventCreator
import com.privovik.common.external.MapsNavigator
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.migration.Customer
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.appointment_details.AppointmentDetails.Msg
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class AppointmentDetailsTest {
    private val server = BackendServer().start()
    private val appointments = AppointmentsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
    private val alex = Customer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123")
    private val cicerone = Cicerone.create()
    /**
     * Screen keys of every Forward command the router sends.
     */
    private val screens = mutableListOf<String>()
    private val outputs = mutableListOf<AppointmentDetails.Output>()

    // Alex's order of two appointments with Marco at the Midtown shop, checked out on the stand-in.
    private val orderId: String = run {
        val newYork = ZoneId.of("America/New_York")
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        fun appt(hour: Int) = mapOf(
            "barberId" to "barber-marco", "customerId" to "customer-alex", "services" to listOf(mapOf("id" to "svc-cut")),
            "dateTime" to day.atTime(hour, 0).atZone(newYork).toInstant().toString(),
        )
        val cart = server.backend.createCart("shop-midtown", mapOf("new_appointments" to listOf(appt(10), appt(11))), null)
        server.backend.checkout(cart["id"] as String, emptyMap<String, Any>(), null)["id"] as String
    }

    private val deps = run {
        val context = RuntimeEnvironment.getApplication()
        // With a navigator attached, the router delivers its commands right away. Only Forward
        // commands are kept, recorded as their screen keys.
        cicerone.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                commands.filterIsInstance<Forward>().forEach { screens += it.screen.screenKey }
            }
        })
        // The Deps share the same router, repository and inputs that the tests drive. The config
        // provider returns the default value for any key.
        AppointmentDetails.Deps(
            AppointmentDetailsArgs.SaleOrderId(orderId), cicerone.router, appointments, ErrorDelegate(), AlertShower.Inputs(),
            object : AppointmentDetails.ParentListener {
                override fun onOutput(output: AppointmentDetails.Output) {
                    outputs += output
                }
            },
            MapsNavigator(context), CalendarEventCreator(context), AuthManager(), AppointmentDetails.Inputs(),
            object : ConfigProvider {
                override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            },
            ApptReviewsCache(), EnvironmentProvider(context),
        )
    }

    @After
    fun stop() = server.stop()

    /**
     * Runs the update's effects as the feature would, feeding back the messages they answer with.
     */
    private fun run(upd: Upd<AppointmentDetails.State, Effekt<AppointmentDetails.Deps, Msg>>): AppointmentDetails.State {
        // Starts from the update's own state and runs its effects in order.
        var state = upd.state
        upd.effects.forEach { effect ->
            val msgs = runBlocking { flow { effect.getEffect().body(this, deps) }.toList() }
            // Idles the main looper so work the effect posted there runs before its messages are
            // applied.
            shadowOf(Looper.getMainLooper()).idle()
            // Recursive: each message's update has its own effects run depth first before the next
            // message is handled, and the state is threaded through every step.
            msgs.forEach { state = run(AppointmentDetails.update(it, state)) }
        }
        return state
    }

    /**
     * Starts from a fresh State with the given args and auth state and sends a Refresh input,
     * which loads the order.
     */
    private fun loaded(args: AppointmentDetailsArgs, authState: AuthState) =
        run(AppointmentDetails.update(Msg.InputReceived(AppointmentDetails.Input.Refresh), AppointmentDetails.State(args, authState = authState)))

    @Test
    fun cancellingOpensTheCancelModalThenReloadsTheOrder() {
        // The order is found from one of its appointments too.
        val firstAppt = server.backend.saleOrders.single().appointmentIds.first()
        var state = loaded(AppointmentDetailsArgs.AppointmentId(firstAppt), AuthState.SignedIn(alex))
        // Both appointments of the order come back in checkout order, found from just the first
        // id.
        assertEquals(listOf(firstAppt, server.backend.saleOrders.single().appointmentIds[1]), state.bookingOrder!!.items.map { it.id })

        state = run(AppointmentDetails.update(Msg.ViewClickedMsg.Cancel, state))
        // The Cancel click forwards to the cancel fragment's screen key, and single() also checks
        // that exactly one navigation happened.
        assertEquals("com.privovik.squire.screens.appointment_details.cancel.AppointmentCancelFragment", screens.single())

        // The order's first appointment is cancelled, and the cancel modal says so.
        runBlocking { appointments.cancelAppointment(firstAppt) }
        state = run(AppointmentDetails.update(Msg.ChildOutput.AppointmentCancelOutput(AppointmentCancel.Output.BookingCanceled), state))
        // The parent is told AppointmentCancelled, and the reloaded order shows the new status
        // with loading finished.
        assertEquals(listOf(AppointmentDetails.Output.AppointmentCancelled), outputs)
        assertEquals(Appointment.Status.Cancelled, state.bookingOrder!!.items.first().appt.status)
        assertEquals(false, state.isLoading)
    }

    @Test
    fun rebookingFromKycWaitsForSignIn() {
        // In KYC state, the rebook click asks the parent to sign in instead of rebooking.
        var state = loaded(AppointmentDetailsArgs.SaleOrderId(orderId), AuthState.Kyc(alex))
        state = run(AppointmentDetails.update(Msg.ViewClickedMsg.Rebook, state))
        assertEquals(listOf(AppointmentDetails.Output.SignIn), outputs)

        // Once auth changes to signed in, the pending rebook is replayed with the loaded order and
        // the pending message is cleared.
        state = run(AppointmentDetails.update(Msg.AuthStateChanged(AuthState.SignedIn(alex)), state))
        assertEquals(AppointmentDetails.Output.Rebook(state.bookingOrder!!), outputs.last())
        assertNull(state.pendingSignInMsg)
    }

    @Test
    fun anotherCustomersOrderIsNotShown() {
        val sam = alex.copy(id = "customer-sam")
        // The order belongs to a different customer id, so loading ends with no order and
        // isLoading false.
        val state = loaded(AppointmentDetailsArgs.SaleOrderId(orderId), AuthState.SignedIn(sam))
        assertNull(state.bookingOrder)
        assertEquals(false, state.isLoading)
    }

    /**
     * Polls the view model's state up to 500 times, idling the main looper before each check and
     * sleeping 25 ms between checks. On failure the error includes the last state.
     */
    private fun AppointmentDetailsViewModel.waitFor(until: AppointmentDetails.State.() -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state.value.until()) return
            Thread.sleep(25)
        }
        error("never got there: ${state.value}")
    }

    @Test
    fun theScreenLoadsItsOrderAndReloadsItOnRefresh() {
        // No Refresh is sent, so the first load comes from constructing the view model.
        val details = AppointmentDetailsViewModel(SavedStateHandle(), deps)
        details.waitFor { bookingOrder != null }
        val ids = server.backend.saleOrders.single().appointmentIds
        assertEquals(ids, details.state.value.bookingOrder!!.items.map { it.id })

        // Another screen cancels the first appointment and asks the details to refresh.
        runBlocking { appointments.cancelAppointment(ids.first()) }
        // Emitted off the test thread, so waitFor can keep idling the main looper while the input
        // is delivered.
        CoroutineScope(Dispatchers.IO).launch { deps.inputs.emit(AppointmentDetails.Input.Refresh) }
        // Waits for the new status and for loading to end, so a reload still in progress does not
        // pass.
        details.waitFor { bookingOrder!!.items.first().appt.status == Appointment.Status.Cancelled && !isLoading }
    }
}
