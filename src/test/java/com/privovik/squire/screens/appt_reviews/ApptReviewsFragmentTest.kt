/*
 * Robolectric tests of the appointment-review screen against a local backend server. Each test
 * creates a real sale order through the backend's cart and checkout, reads it back through
 * AppointmentsRepository and turns its first item into the screen's arguments. The screen is added
 * to a bare AppCompatActivity whose Toothpick scopes bind the router, repository, cache, alert
 * inputs and parent listener to objects the test owns, so navigation commands, outputs and cached
 * review states end up in this class's lists and cache for the assertions. args must run before
 * open, because the arguments need an order made on the server, and stop resets Toothpick so the
 * next test opens fresh scopes.
 */
package com.privovik.squire.screens.appt_reviews

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Back
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache
import com.privovik.squire.screens.appt_reviews.headless.helper.ReviewState
import com.privovik.squire.screens.appt_reviews.main.ApptReviews
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewInfo
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewsArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class ApptReviewsFragmentTest {
    /**
     * Started as the instance is built; JUnit 4 builds one instance per test method, so each test
     * has its own server, which stop shuts down.
     */
    private val server = BackendServer().start()
    /**
     * This one repository serves both args, which reads the order back, and the screen, through
     * the binding in open, so both talk to this server.
     */
    private val appointments = AppointmentsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
    private val cache = ApptReviewsCache()
    private val alerts = AlertShower.Inputs()
    /**
     * The navigator below only records what the router sends and never changes fragments, so this
     * list is how the tests see navigation, for example a Back once a rating is submitted.
     */
    private val commands = mutableListOf<Command>()
    private val outputs = mutableListOf<ApptReviews.Output>()
    /**
     * The navigator is set on the holder as the field is built, so router commands have a receiver
     * before any screen runs.
     */
    private val cicerone = Cicerone.create().apply {
        getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                // The qualified this is needed because the parameter has the same name as the
                // field it appends to.
                this@ApptReviewsFragmentTest.commands += commands
            }
        })
    }

    @After
    fun stop() {
        server.stop()
        // Drops the scopes opened in open, so the next test's bindings do not meet this test's
        // instances.
        Toothpick.reset()
    }

    /**
     * Up to 100 rounds: each round advances the main looper's clock by one second, running
     * whatever falls due, checks the condition, then sleeps 20 ms of real time so network threads
     * can progress. If the condition never holds, it fails with an AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    // Alex's appointment with Marco at Midtown, checked out on the stand-in, as the details screen offers it for rating.
    private fun args(): ApptReviewsArgs {
        val newYork = ZoneId.of("America/New_York")
        // The first day at least two days out in New York that is not a Sunday: if today plus two
        // is a Sunday, the next day, today plus three, is taken.
        val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
        // The booking is at 10:00 local time on that day, sent as an ISO instant string, with the
        // barber, customer and one service given by id.
        val appt = mapOf(
            "barberId" to "barber-marco", "customerId" to "customer-alex", "services" to listOf(mapOf("id" to "svc-cut")),
            "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(),
        )
        val cart = server.backend.createCart("shop-midtown", mapOf("new_appointments" to listOf(appt)), null)
        // Checkout turns the cart into an order; its id is read from the returned map and then
        // used to fetch the order through the app's own repository.
        val orderId = server.backend.checkout(cart["id"] as String, emptyMap<String, Any>(), null)["id"] as String
        // runBlocking because the repository call is a suspend function and the test thread has no
        // coroutine.
        val order = runBlocking { appointments.getSaleOrder(orderId) }
        val item = order.items.first()
        // The item's barber must be present; the !! throws if the order came back without one.
        val barber = Appointment.Barber(item.barber!!.id, item.barber!!.name, item.barber!!.photo)
        // One Regular review entry, so the screen has a single appointment to rate.
        return ApptReviewsArgs(listOf(ApptReviewInfo.Regular(ApptReviewInfo.ApptInfo(item.apptId, barber, order.shop, item.dateTime))))
    }

    private fun open(args: ApptReviewsArgs): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Squire)
        // The module is installed on the application-to-activity scope before the fragment is
        // added, so the screen's dependencies come from these bindings.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(Router::class.java).toInstance(cicerone.router)
            bind(AppointmentsRepository::class.java).toInstance(appointments)
            bind(ApptReviewsCache::class.java).toInstance(cache)
            bind(AlertShower.Inputs::class.java).toInstance(alerts)
            bind(ApptReviews.ParentListener::class.java).toInstance(object : ApptReviews.ParentListener {
                override fun onOutput(output: ApptReviews.Output) { outputs += output }
            })
        })
        val screen = Screens.Root.apptReviews(args).createFragment(FragmentFactory())
        // commitNow adds the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val view = screen.requireView()
        // A non-empty title is taken as the sign that the screen has rendered its argument.
        waitFor { view.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }
        return view
    }

    /**
     * Clicks the star, waits until the text-review field is visible, checks the star is selected,
     * types the comment and idles the looper so the text change is handled before Submit is
     * clicked.
     */
    private fun rate(view: View, star: Int, comment: String) {
        view.findViewById<View>(star)!!.performClick()
        waitFor { view.findViewById<View>(R.id.text_review_layout)!!.visibility == View.VISIBLE }
        assertTrue(view.findViewById<View>(star)!!.isSelected)
        view.findViewById<EditText>(R.id.text_review_input)!!.setText(comment)
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<View>(R.id.submit_button)!!.performClick()
    }

    @Test
    fun aRatingWithItsCommentReachesTheServerAndTheScreenCloses() {
        val args = args()
        val apptId = args.apptReviewInfo.single().apptInfo.apptId
        rate(open(args), R.id.star_4, "Great fade")

        // The Back command marks the submission as done; after it the test checks what the server
        // stored, the cache entry and the one output.
        waitFor { commands.any { it is Back } }
        val rated = server.backend.appointments.single { it.id == apptId }
        assertEquals(4, rated.rating)
        assertEquals("Great fade", rated.review)
        assertEquals(ReviewState.Reviewed(4, "Great fade"), cache.getReviews()[apptId])
        assertEquals(4, (outputs.single() as ApptReviews.Output.RatingSubmitted).reviewInfos.single().apptInfo.currentRating)
    }

    @Test
    fun aRatingTheServerRefusesShowsTheErrorAndKeepsTheScreen() {
        val shown = mutableListOf<AlertShower.Input>()
        // An Unconfined launch starts collecting at once on this thread, so an alert emitted later
        // in the test is not missed.
        CoroutineScope(Dispatchers.Unconfined).launch { alerts.collect { shown += it } }
        val view = open(args())
        // The appointments are cleared after the screen has opened, so the server no longer knows
        // the appointment and refuses the rating.
        server.backend.appointments.clear()
        // An empty comment is enough here; what matters is that the submission fails.
        rate(view, R.id.star_2, "")

        waitFor { shown.isNotEmpty() }
        assertEquals(AlertType.Error, (shown.single() as AlertShower.Input.ShowAlert).type)
        assertTrue(commands.none { it is Back })
        // On failure nothing is cached and the parent gets no output.
        assertTrue(cache.getReviews().isEmpty() && outputs.isEmpty())
    }
}
