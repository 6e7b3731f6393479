/*
 * Tests the home flow at three levels against a local backend: as full screens in MainActivity,
 * through the view model's pure update function, and through effect functions called with
 * hand-built deps. book() seeds appointments on the server. startHome() binds repositories into
 * the activity's scope, makes the home fragment the root and sends the default launch input.
 * waitFor() then pumps the main looper until the child screen shows its list. Here an AuthManager
 * holding a reservation leads to the appointments list, and an empty one to the locations list.
 * All repositories share one Retrofit client and one preferences file.
 */
package com.privovik.squire.screens.home.main_flow

import android.content.Context
import android.os.Looper
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.backend.BackendServer
import com.privovik.common.Money
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.toPhoneNumber
import com.privovik.common.trymonad.Try
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.home.appointments.HomeAppointmentsFragment
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsPrimarySingleApptListItem
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsSecondarySingleApptListItem
import com.privovik.squire.screens.home.appointments.data.HomeAppointmentsViewMoreListItem
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Effects
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Input
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Msg
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.State
import com.privovik.squireui.list.SquireRecyclerView
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import toothpick.config.Module
import com.github.terrakok.cicerone.Cicerone
import com.google.android.play.core.review.testing.FakeReviewManager
import com.privovik.alerts.AlertShower
import com.privovik.common.activity.CurrentActivityWatcher
import com.privovik.common.analytics.CompositeAnalyticsService
import com.privovik.common.external.EmailCreator
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.toothpick.InjectableBoolean
import com.privovik.features.referrer.GooglePlayReferrerService
import com.privovik.mvu.v2.DispatchersHolderImpl
import com.privovik.squire.data.features.barbers.BarbersRepository
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.data.repositories.CurrentPersonalAppRepository
import com.privovik.squire.screens.home.locations.HomeLocations
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewHelper
import com.privovik.squire.screens.review.data.InAppReviewStore
import com.privovik.squire.screens.surveys.headless.NpsSurveyHelper
import com.privovik.squire.utils.deeplink.DeepLinkHelper

@RunWith(RobolectricTestRunner::class)
class HomeMainFlowTest {
    private val server = BackendServer().start()
    /**
     * Shared by every repository built in this class, so they all reach this test's server.
     */
    private val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
    /**
     * One preferences file backs the customer, personal-app and review stores created here.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("home", Context.MODE_PRIVATE)
    private val appointments = AppointmentsRepository(retrofit.create())
    private val alex = Customer("customer-alex", Name("Alex", "Rivera"), "alex.rivera@example.com", "+12125550123".toPhoneNumber())
    private val outputs = mutableListOf<HomeMainFlow.Output>()
    /**
     * Records every output home sends its parent; the screen tests check this list for Loaded and
     * LocationsLoaded.
     */
    private val parentListener = object : HomeMainFlow.ParentListener {
        override fun onOutput(output: HomeMainFlow.Output) {
            outputs += output
        }
    }

    @After
    fun stop() = server.stop()

    /**
     * Books alex a haircut at 10:00 on the n-th open day from now; gives its confirmation code.
     */
    private fun book(n: Int): String {
        val newYork = ZoneId.of("America/New_York")
        // Starts from tomorrow and drops Sundays, then takes index n. On a Saturday, for example,
        // n=0 is Monday and n=1 is Tuesday.
        val day = generateSequence(LocalDate.now(newYork).plusDays(1)) { it.plusDays(1) }
            .filter { it.dayOfWeek != DayOfWeek.SUNDAY }.elementAt(n)
        // Created directly on the server, for the same barber, service and customer each time,
        // with platform brandedAndroid.
        val appt = server.backend.createAppointment(
            mapOf("barberId" to "barber-marco", "appointment_service" to listOf(mapOf("serviceId" to "svc-cut")),
                "dateTime" to day.atTime(10, 0).atZone(newYork).toInstant().toString(), "platform" to "brandedAndroid",
                "customerId" to "customer-alex"),
            null,
        )
        // Only the confirmation code is returned, and a test hands it to AuthManager as the stored
        // reservation.
        return appt["confirmationCode"] as String
    }

    /**
     * Home in the app's activity, its repositories on the stand-in, launched as the root flow does.
     */
    private fun startHome(authManager: AuthManager): MainActivity {
        // The app's own activity, so its main container, router and Toothpick scope are the real
        // ones.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val scope = activity.scopeProvider()
        // Points the flow's repositories at the test server, and its auth manager and parent
        // listener at this test's objects.
        scope.installModules(Module().apply {
            bind(AppointmentsRepository::class.java).toInstance(appointments)
            bind(CurrentCustomerV3Repository::class.java).toInstance(CurrentCustomerV3Repository(retrofit.create(), prefs))
            bind(CustomersRepository::class.java).toInstance(CustomersRepository(retrofit.create()))
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(AuthManager::class.java).toInstance(authManager)
            bind(HomeMainFlow.ParentListener::class.java).toInstance(parentListener)
        })
        // newRootScreen replaces the back stack with the home flow fragment.
        scope.getInstance(Router::class.java).newRootScreen(FragmentScreen { HomeMainFlowFragment() })
        scope.getInstance(HomeMainFlow.Inputs::class.java).tryEmit(Input.StartDefaultLaunch)
        return activity
    }

    /**
     * Finds the child screen inside HomeMainFlowFragment's own container. The cast throws if
     * another fragment holds the activity's main container.
     */
    private fun MainActivity.homeScreen() = (supportFragmentManager.findFragmentById(R.id.main_container) as HomeMainFlowFragment)
        .childFragmentManager.findFragmentById(R.id.home_main_flow_container)

    /**
     * Up to 500 rounds, each running pending main-looper tasks, checking the condition, then
     * sleeping 25 ms.
     */
    private fun waitFor(until: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(25)
        }
        error("never got there")
    }

    @Test
    fun homeShowsTheBookingsOfTheCustomersReservation() {
        // Three bookings on the first three non-Sunday days from tomorrow, and only the third
        // one's code goes to AuthManager.
        book(0)
        book(1)
        val code = book(2)
        // The manager starts with that reservation code and the customer, which puts home on the
        // appointments path.
        val activity = startHome(AuthManager().apply { onReservationCreated(code, alex) })
        var items = emptyList<Any>()
        // The child screen changes while loading, so the cast is optional and the list is re-read
        // each round.
        waitFor {
            val screen = activity.homeScreen() as? HomeAppointmentsFragment
            items = screen?.view?.findViewById<SquireRecyclerView>(R.id.appointments_list)?.adapter?.currentList.orEmpty()
            items.isNotEmpty()
        }
        // The last booked first, the soonest other one, and the two left (one to come, one past) behind "view more"
        assertEquals(code, (items[0] as HomeAppointmentsPrimarySingleApptListItem).appointment.confirmationCode)
        // The second item is a secondary card for another of the bookings.
        assertTrue(items[1] is HomeAppointmentsSecondarySingleApptListItem)
        // resolve needs a context to produce the string. The 2 counts the two bookings not shown
        // as cards.
        assertEquals("View 2 more appointments", (items[2] as HomeAppointmentsViewMoreListItem).upcomingAppointmentsText.resolve(activity))
        // Loaded reaches the parent once the appointments have been shown.
        assertTrue(outputs.contains(HomeMainFlow.Output.Loaded))
    }

    @Test
    fun homeShowsTheLocationsToSomeoneWithoutBookings() {
        val activity = startHome(AuthManager())
        // With no reservation the locations list is shown. The count falls back to 0 while the
        // screen, list or adapter is missing, and 2 is the number of shops the server returns.
        waitFor { (activity.homeScreen()?.view?.findViewById<SquireRecyclerView>(R.id.locations_list)?.adapter?.itemCount ?: 0) == 2 }
        assertTrue(outputs.contains(HomeMainFlow.Output.LocationsLoaded))
    }

    @Test
    fun updateAnswersTheFlowsInputs() {
        // A state built with only the app type info, leaving every other field at its default.
        val state = State(State.AppTypeInfo.FlagshipAndBrandedAppsInfo)
        // update is called as a plain function reference, so no view model or coroutine is
        // involved.
        val update = HomeMainFlowViewModel.Companion::update

        // Each of these inputs maps to exactly one effect, and comparing sets ignores order.
        assertEquals(setOf(Effects.LoadAndOpenAppointment("a1")),
            update(Msg.InputReceived(Input.DeepLinkInput.AppointmentId("a1")), state).effects)
        assertEquals(setOf(Effects.LoadReservation("CODE", openAppointmentAfterLoading = true)),
            update(Msg.InputReceived(Input.DeepLinkInput.ReservationCode("CODE")), state).effects)
        assertEquals(setOf(Effects.NotifyBookingFlowCompleted), update(Msg.InputReceived(Input.BookingFlowCompleted), state).effects)
        assertEquals(setOf(Effects.RefreshCustomer), update(Msg.RefreshCustomer, state).effects)
        // A successful manual refresh puts the returned customer into the state.
        assertEquals("Alex", update(Msg.CustomerManuallyRefreshed(Try.Success(alex)), state).state.customerInfo!!.name.firstName)

        // A booking made while signed out loads its reservation and makes its customer known
        val appt = runBlocking { (appointments.loadAppointmentById(server.backend.appointments.first().id) as Try.Success).value as Appointment.Booked }
        // The appointment above comes from the server through the app's repository. The cast
        // assumes it loaded and is Booked. Zero in the shop's currency fills all six cost fields.
        val zero = Money(appt.shop.currency, 0)
        val order = BookingOrder.Booked("o", appt.shop, alex, listOf(BookingOrder.ApptItem.BookedItem(appt, null, emptyList(), null)),
            BookingOrder.Costs(zero, zero, zero, zero, zero, zero), false)
        // With no auth state set, a booked order loads its reservation by confirmation code,
        // tagged with the new appointment's id. It also passes the appointment to the auth
        // manager's KYC step.
        assertEquals(
            setOf(Effects.LoadReservation(appt.confirmationCode, newlyCreatedAppointmentId = appt.id), Effects.SendAuthManagerOnKyc(appt)),
            update(Msg.InputReceived(Input.AppointmentBooked(order)), state).effects,
        )
        // The Customer here is from the migration package, not the one used elsewhere in this
        // file.
        val known = state.copy(authState = AuthState.Kyc(com.privovik.squire.data.migration.Customer("c", null, null, null, null)))
        // Once the state is already Kyc only one effect comes back; which one is not asserted.
        assertEquals(1, update(Msg.InputReceived(Input.AppointmentBooked(order)), known).effects.size)
    }

    /**
     * Builds the flow's deps by hand, with repositories on the test server and a fresh Cicerone
     * router. The ConfigProvider always answers the default value it is given.
     */
    private fun deps(authManager: AuthManager): HomeMainFlow.Deps {
        val app = RuntimeEnvironment.getApplication()
        val watcher = CurrentActivityWatcher(app)
        return HomeMainFlow.Deps(
            InjectableBoolean(false), Cicerone.create().router, HomeMainFlow.Inputs(), parentListener, ErrorDelegate(),
            AlertShower.Inputs(), appointments, CompositeAnalyticsService(emptyList()),
            CurrentCustomerV3Repository(retrofit.create(), prefs), CustomersRepository(retrofit.create()),
            CurrentPersonalAppRepository(prefs),
            InAppReviewHelper(FakeReviewManager(app), CompositeAnalyticsService(emptyList()), InAppReviewHeadless.Inputs(),
                InAppReviewStore(prefs), 0L),
            NpsSurveyHelper(), authManager, GooglePlayReferrerService(), prefs, HomeLocations.Inputs(), EmailCreator(watcher),
            object : ConfigProvider {
                override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            },
            app, watcher, BarbersRepository(), DeepLinkHelper(app, createMoshi()), DispatchersHolderImpl.defaultHolder,
        )
    }

    @Test
    fun aRejectedReservationSignsOutOnlyOnTheStartupLoad() = runBlocking {
        // The manager holds a reservation code the server does not know, and is in Kyc rather than
        // signed in.
        val authManager = AuthManager().apply { onReservationCreated("NOPE", alex) }
        // The last argument to loadReservation selects link or startup handling. True yields
        // DeeplinkAuthError and keeps Kyc. False yields AppointmentLoadingFailed and signs out.
        // Opening an appointment by id from a Kyc session also yields DeeplinkAuthError.
        val deps = deps(authManager)

        // A bad code in a link is an auth error and keeps the session
        assertEquals(Msg.DeeplinkAuthError, Effects.loadReservation(deps, "NOPE", null, true))
        assertTrue(authManager.currentAuthState() is AuthState.Kyc)
        // The stored reservation rejected at startup ends it
        assertTrue(Effects.loadReservation(deps, "NOPE", null, false) is Msg.AppointmentLoadingFailed)
        assertEquals(AuthState.SignedOut, authManager.currentAuthState())
        // An appointment opened from a link is shown only to its own signed-in customer
        assertEquals(Msg.DeeplinkAuthError, deps.loadAndOpenAppointment(server.backend.appointments.first().id))
    }
}
