/*
 * Runs the booking confirm screen under Robolectric from a priced booking to a successful
 * confirmation. The booking and the backend server come from an instance of
 * BookingCartBottomSheetFragmentTest, which stop() shuts down after each test. The test binds the
 * screen's repositories and inputs in Toothpick on a plain AppCompatActivity, adds the fragment,
 * then finds list rows by their label text. It chooses paying in person, fills the contact form,
 * taps the button and expects exactly one ConfirmationSucceeded output.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.squire.R
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartBottomSheetFragmentTest
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.list.SquireRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BookingConfirmFragmentTest {
    /**
     * Another test class used as a fixture: it supplies the priced booking and owns the server
     * that Retrofit points at.
     */
    private val cart = BookingCartBottomSheetFragmentTest()

    @After
    fun stop() {
        cart.stop()
    }

    /**
     * Tries at most 100 times, advancing main-looper time by one second and then sleeping 20 ms of
     * real time each round, and throws AssertionError if the condition never holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * Looks only at direct children of attached rows. EditText is excluded because it is a
     * TextView too, and typed text could match a label.
     */
    private fun SquireRecyclerView.row(text: String): View? = children.firstOrNull { row ->
        (row as? android.view.ViewGroup)?.children?.any { it is TextView && it !is EditText && it.text.toString() == text } == true
    }

    @Test
    fun theConfirmScreenShowsThePriceAndConfirmsPayingInPerson() {
        // Marco takes reservations, so the customer may pay in person.
        val priced = cart.pricedBooking()
        // Changes only the current appointment's final barber. The cast assumes its primary barber
        // is a specific barber.
        val booking = priced.copy(orderSelection = priced.orderSelection.mapCurrentAppt { appt ->
            val marco = (appt.primaryBarberInfo as SelectedBarberInfo.WithBarber).barber
            appt.copy(finalBarberInfo = SelectedBarberInfo.WithBarber(marco.copy(acceptsReservations = true)))
        })
        val outputs = mutableListOf<BookingConfirm.Output>()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set after setup(), before any fragment is inflated.
        activity.setTheme(R.style.Theme_Squire)
        val retrofit = createRetrofit(cart.server.url, createMoshi(), AuthInterceptor { null })
        // Private preferences named "confirm" back the current-customer repository.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("confirm", Context.MODE_PRIVATE)
        val customer = CurrentCustomerV3Repository(retrofit.create(), prefs)
        // Bindings go into the activity's scope under the application's scope, and they must exist
        // before the fragment is created and injected.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(Router::class.java).toInstance(Cicerone.create().router)
            bind(BookingConfirm.Inputs::class.java).toInstance(BookingConfirm.Inputs())
            bind(CurrentCustomerV3Repository::class.java).toInstance(customer)
            bind(CustomersRepository::class.java).toInstance(CustomersRepository(retrofit.create()))
            bind(CartRepository::class.java).toInstance(CartRepository(retrofit.create(), customer))
            bind(AppointmentsRepository::class.java).toInstance(AppointmentsRepository(retrofit.create()))
            bind(AlertShower.Inputs::class.java).toInstance(AlertShower.Inputs())
            bind(CurrentScreenInput::class.java).toInstance(CurrentScreenInput())
            bind(BookingConfirm.ParentListener::class.java).toInstance(object : BookingConfirm.ParentListener {
                override fun onOutput(output: BookingConfirm.Output) {
                    outputs += output
                }
            })
            bind(ConfigProvider::class.java).toInstance(object : ConfigProvider {
                override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            })
            bind(BookingPromoCode.Inputs::class.java).toInstance(BookingPromoCode.Inputs())
        })
        val screen = Screens.BookingV3.Confirm(booking).createFragment(FragmentFactory())
        // commitNow attaches the fragment synchronously, so requireView() works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val list = screen.requireView().findViewById<SquireRecyclerView>(R.id.recycler)!!

        // Signed out and without Google Pay: a new card or paying in person, and the services' price.
        waitFor { list.row("Pay in person") != null }
        assertTrue(list.row("Credit or debit card") != null)
        assertTrue(list.row("Services") != null)
        // Choosing the method makes the screen add the contact form and the total row.
        list.row("Pay in person")!!.performClick()

        // With the method chosen, the form for a new customer and the total to pay.
        waitFor { list.row("Total") != null }
        val total = list.row("Total")!!.findViewById<TextView>(R.id.right)!!
        // format() of the booking's own total must match the text of the Total row's right-hand
        // view. The !! requires the priced booking to carry a total.
        assertEquals(booking.priceInformation!!.total!!.format(), total.text.toString())
        val contact = ContactInformation.State("Sam", "Lee", "sam.lee@example.com", "+12125550199")
        listOf(R.id.contact_first_name to contact.firstName, R.id.contact_last_name to contact.lastName,
            R.id.contact_email to contact.email, R.id.contact_phone to contact.phone).forEach { (id, value) ->
            list.findViewById<EditText>(id)!!.setText(value)
            // Runs the main looper's pending work after each field, so each edit is handled before
            // the next one.
            shadowOf(Looper.getMainLooper()).idle()
        }
        val book = list.findViewById<PrimaryButton>(R.id.button)!!
        // The button enables only once the method and every contact field are set, and the screen
        // may take several passes to update it.
        waitFor { book.isEnabled }
        // The click goes to the PrimaryButton's inner button view.
        book.button.performClick()
        waitFor { outputs.isNotEmpty() }
        // single() also proves that nothing was reported before the tap.
        assertEquals(BookingConfirm.Output.ConfirmationSucceeded(CustomerInfo.NewCustomer(contact), PaymentMethod.PayInPerson()), outputs.single())
    }
}
