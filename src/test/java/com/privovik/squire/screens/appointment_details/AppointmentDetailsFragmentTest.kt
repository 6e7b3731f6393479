/*
 * Drives the appointment details fragment end to end under Robolectric against a local
 * BackendServer. Each test places an order through the backend's cart and checkout, then hosts the
 * fragment in a bare AppCompatActivity. A Toothpick scope supplies the repository, the feature's
 * inputs and a parent listener, and the test waits on the main looper until the shop name loads.
 * Clicks on the views are then checked against on-screen visibility and against the sale orders
 * and appointments stored in the backend. The server and the Toothpick scopes are torn down after
 * each test.
 */
package com.privovik.squire.screens.appointment_details

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AppointmentDetailsFragmentTest {
    private val server = BackendServer().start()

    @After
    fun stop() {
        server.stop()
        // Scopes opened in openOrder stay registered until reset, so without this the next test
        // would see the old bindings.
        Toothpick.reset()
    }

    /**
     * Polls up to 100 rounds. Each round advances the main looper's clock by one second and runs
     * whatever is due, then checks the condition. It then sleeps 20 ms so work on other threads,
     * such as network calls, can progress. After the last round it throws.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    // A haircut with Marco at Midtown, checked out with or without the 10% promo; the details screen opened for it.
    private fun openOrder(promoCode: String?): View {
        val newYork = ZoneId.of("America/New_York")
        // Picks the first day that is not a Sunday, starting two days from today in New York. For
        // example, if that day is a Sunday, the following Monday is used.
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        val appt = mapOf(
            "barberId" to "barber-marco", "customerId" to "customer-alex", "services" to listOf(mapOf("id" to "svc-cut")),
            "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(),
        )
        // The cart is created with the given promo code and checked out into a sale order. The
        // details screen is then opened for that order's id.
        val cart = server.backend.createCart("shop-midtown", mapOf("new_appointments" to listOf(appt), "promoCode" to promoCode), null)
        val orderId = server.backend.checkout(cart["id"] as String, emptyMap<String, Any>(), null)["id"] as String

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set before the fragment is added, so its views inflate with the app theme.
        activity.setTheme(R.style.Theme_Squire)
        // Scopes are opened on the application and then the activity. The repository reaches the
        // local server through an interceptor whose token supplier returns null.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(AppointmentsRepository::class.java)
                .toInstance(AppointmentsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create()))
            bind(AppointmentDetails.Inputs::class.java).toInstance(AppointmentDetails.Inputs())
            // Outputs from the screen are ignored in these tests.
            bind(AppointmentDetails.ParentListener::class.java).toInstance(object : AppointmentDetails.ParentListener {
                override fun onOutput(output: AppointmentDetails.Output) = Unit
            })
        })
        val screen = Screens.Root.appointmentDetails(AppointmentDetailsArgs.SaleOrderId(orderId)).createFragment(FragmentFactory())
        // commitNow adds the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val view = screen.requireView()
        // A non-empty shop name is the sign that the order has loaded.
        waitFor { view.findViewById<TextView>(R.id.shop_name)!!.text.isNotEmpty() }
        return view
    }

    @Test
    fun theDetailsShowTheShopAndServicesAndThePromoCanBeRemovedAndAddedBack() {
        val view = openOrder("WELCOME10")

        assertEquals("Fade & Co. Midtown", view.findViewById<TextView>(R.id.shop_name)!!.text.toString())
        val appts = view.findViewById<LinearLayout>(R.id.list_appts)!!
        assertEquals(1, appts.childCount)
        val row = appts.getChildAt(0)
        // The row's id_username view shows the confirmation code of the last appointment the
        // backend created.
        assertEquals(server.backend.appointments.last().confirmationCode, row.findViewById<TextView>(R.id.id_username)!!.text.toString())
        assertEquals(true, texts(row.findViewById(R.id.id_services)!!).contains("Haircut"))
        val promo = view.findViewById<View>(R.id.card_applied_promo_code)!!
        assertEquals(View.VISIBLE, promo.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.add_promo_layout)!!.visibility)

        // The taxes row opens its lines.
        view.findViewById<View>(R.id.text_money_taxes_info)!!.performClick()
        // Opening the taxes info shows a breakdown with exactly one line.
        waitFor { view.findViewById<LinearLayout>(R.id.layout_breakdown)!!.childCount == 1 }

        // Removing the promo takes it off the order on the server, and the reloaded order offers adding one.
        promo.performClick()
        // The wait is for the promo card to hide; the backend is then checked for the cleared
        // code.
        waitFor { promo.visibility == View.GONE }
        assertNull(server.backend.saleOrders.single().promoCode)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.add_promo_layout)!!.visibility)

        // The add-promo modal: a code the shop doesn't know shows the server's reason and keeps the modal.
        view.findViewById<View>(R.id.add_promo_layout)!!.performClick()
        waitFor { view.findViewById<View>(R.id.promo_input) != null }
        view.findViewById<EditText>(R.id.promo_input)!!.setText("NOPE")
        // Idling after setText lets any main-looper work triggered by the text change run before
        // apply is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<View>(R.id.promo_apply)!!.performClick()
        val error = view.findViewById<TextView>(R.id.promo_error)!!
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("This promo code is not valid", error.text.toString())
        assertNull(server.backend.saleOrders.single().promoCode)

        // WELCOME10 goes back on the order; the modal closes and the details reload showing it.
        view.findViewById<EditText>(R.id.promo_input)!!.setText("welcome10")
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<View>(R.id.promo_apply)!!.performClick()
        waitFor { promo.visibility == View.VISIBLE }
        assertEquals("WELCOME10", server.backend.saleOrders.single().promoCode)
        // promo_input having left the view hierarchy shows the modal has closed.
        assertNull(view.findViewById<View>(R.id.promo_input))
    }

    @Test
    fun cancellingFromTheModalCancelsOnTheServerAndTheDetailsShowItCancelled() {
        val view = openOrder(null)
        val cancelled = view.findViewById<View>(R.id.cancelped)!!
        assertEquals(View.GONE, cancelled.visibility)

        // The cancel button opens a confirmation modal, and its confirm button is looked up once
        // it is attached.
        view.findViewById<View>(R.id.cancel_appt_button)!!.performClick()
        waitFor { view.findViewById<View>(R.id.appointment_cancel_confirm) != null }
        view.findViewById<View>(R.id.appointment_cancel_confirm)!!.performClick()

        waitFor { cancelled.visibility == View.VISIBLE }
        // The last appointment in the backend is the one this order created.
        assertEquals("cancelled", server.backend.appointments.last().status)
        assertNull(view.findViewById<View>(R.id.appointment_cancel_confirm))
        assertEquals(View.GONE, view.findViewById<View>(R.id.cancel_appt_button)!!.visibility)
    }

    /**
     * Collects the text of direct TextView children only; other child types and nested views are
     * skipped.
     */
    private fun texts(group: android.view.ViewGroup): List<String> =
        (0 until group.childCount).mapNotNull { (group.getChildAt(it) as? TextView)?.text?.toString() }
}
