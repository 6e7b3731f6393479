/*
 * Checks RootFlow.update as a pure function of a message and a state, and checks the state and
 * effects it returns. open() runs the navigation effects against a Cicerone router whose navigator
 * records each screen moved forward to. That lets a test check which fragment the root flow would
 * open, and with which arguments. deps holds real repositories on a local backend plus fresh
 * inputs and notifiers, and the shop used is the first one the backend lists. The 401 and 503 test
 * runs effect blocks directly against deps.
 */
package com.privovik.squire.screens.root

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.alerts.AlertShower
import com.privovik.backend.BackendServer
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.resources.Text
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.migration.Customer as MigrationCustomer
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.data.network.di.providers.Auth401Notifier
import com.privovik.squire.data.network.di.providers.Maintenance503Notifier
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.account.deletion.action.AccountDeletionAction
import com.privovik.squire.screens.appointment_details.AppointmentDetails
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_list.AppointmentListFragment
import com.privovik.squire.screens.auth_flow.flow.AuthFlowFragment
import com.privovik.squire.screens.auth_flow.flow.data.AuthFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.MapViewInitializer
import com.privovik.squire.screens.home.main_flow.HomeMainFlow
import com.privovik.squire.screens.root.RootFlow.Effects
import com.privovik.squire.screens.root.RootFlow.Input
import com.privovik.squire.screens.root.RootFlow.Msg
import com.privovik.squire.screens.root.RootFlow.State
import com.privovik.squire.screens.splash.SplashInputs
import com.privovik.squire.screens.splash.SplashOutput
import com.privovik.squire.screens.splash.SplashOutputs
import com.privovik.squire.screens.surveys.headless.NpsSurveyHelper
import com.privovik.squire.utils.deeplink.DeepLinkResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create

/**
 * The root flow's update for the ways the app starts and the messages it hears; the navigation it
 * asks for is run on a router, and the screens it opens are made from their fragment factories.
 */
@RunWith(RobolectricTestRunner::class)
class RootFlowTest {
    /**
     * Started on its default port; retrofit points at whatever url the server reports.
     */
    private val server = BackendServer().start()
    private val retrofit = createRetrofit(server.url, createMoshi())
    /**
     * Loaded while the test instance is built; if the shops cannot be loaded, the cast to
     * Try.Success throws and the test fails.
     */
    private val shop = runBlocking { (ShopsRepository(retrofit.create()).loadShops(LocationFilter()) as Try.Success).value.first() }
    private val cicerone = Cicerone.create()
    /**
     * Shared by every open() call in a test and never cleared, so a second call also returns the
     * first call's screens. That is why later checks in a test take last() rather than single().
     */
    private val opened = mutableListOf<Any>()
    private val authManager = AuthManager()
    private val alerts = AlertShower.Inputs()
    /**
     * The config provider answers each flag with its default value, so no remote value changes
     * what the effects do.
     */
    private val deps = with(RuntimeEnvironment.getApplication()) {
        RootFlow.Deps(
            RootFlow.Inputs(), cicerone.router, alerts, ErrorDelegate(), MapViewInitializer(this), object : ConfigProvider {
                override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            },
            authManager, HomeMainFlow.Inputs(), AppointmentDetails.Inputs(), AppointmentList.Inputs(), AccountDeletionAction.Inputs(),
            SplashInputs(), SplashOutputs(), Maintenance503Notifier(), Maintenance503Notifier(), Auth401Notifier(), NpsSurveyHelper(),
            AppointmentsRepository(retrofit.create()),
        )
    }
    /**
     * A customer known only from a reservation, used where the root flow must send the customer to
     * sign in first.
     */
    private val kyc = AuthState.Kyc(MigrationCustomer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123"))

    @After
    fun stop() = server.stop()

    private companion object {
        // Compared by class name, because open() records either a built fragment, which named()
        // turns into its class name, or this key when building fails.
        const val DETAILS = "com.privovik.squire.screens.appointment_details.AppointmentDetailsFragment"
    }

    /**
     * Runs the navigation effects and returns what they opened: each fragment made from its screen, or the
     * screen itself for one outside the app.
     */
    private fun Upd<State, Effekt<RootFlow.Deps, Msg>>.open(): List<Any> {
        // Set anew on each call, replacing the previous navigator. Only Forward commands are
        // recorded, so other commands leave no trace.
        cicerone.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                commands.filterIsInstance<Forward>().forEach {
                    // A screen whose fragment is not built yet is known by its key, the fragment's class name.
                    opened += (it.screen as? FragmentScreen)?.let { screen ->
                        runCatching { screen.createFragment(FragmentFactory()) }.getOrElse { screen.screenKey }
                    } ?: it.screen
                }
            }
        })
        runBlocking {
            // Only navigation effects run, each with a collector that drops any message it emits;
            // other effects, such as inputs sent to child flows, are checked through effects
            // instead.
            effects.filter { it is NavigationEffects.NavigateTo<*, *> }.forEach { it.block.body(FlowCollector {}, deps) }
        }
        // Idling the main looper lets any work the effects posted there finish before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return opened
    }

    private fun Any.named(): Any = (this as? Fragment)?.javaClass?.name ?: this

    private fun Any.args(): Any? = (this as Fragment).requireArguments().get(FragmentArgumentDelegate.ARGS_KEY)

    /**
     * Each message runs on the state the previous one left, and only the last Upd is returned, so
     * earlier effects are dropped. For example, update(a, b) equals RootFlow.update(b,
     * RootFlow.update(a, State()).state). At least one message is needed, since first() throws on
     * none.
     */
    private fun update(vararg msgs: Msg, state: State = State()): Upd<State, Effekt<RootFlow.Deps, Msg>> =
        msgs.drop(1).fold(RootFlow.update(msgs.first(), state)) { upd, msg -> RootFlow.update(msg, upd.state) }

    @Test
    fun startsHomeOnceByDefault() {
        val first = update(Msg.InputReceived(Input.AppStart.Default))
        assertEquals(State.AppStartUpConfig.Default, first.state.appStartUpConfig)
        assertEquals(setOf(Effects.SendHomeMainFlowInput(HomeMainFlow.Input.StartDefaultLaunch)), first.effects)

        // A second default start on the already started state asks for nothing, so home is
        // launched only once.
        assertEquals(emptySet<Any>(), RootFlow.update(Msg.InputReceived(Input.AppStart.Default), first.state).effects)
    }

    @Test
    fun aShopLinkOpensTheBookingFlowOnceTheSplashIsGone() {
        val link = DeepLinkResult.DeepLink.BookAtShop(shop.id, "barber-marco")
        val started = update(Msg.InputReceived(Input.AppStart.DeepLink(link)))
        assertEquals(State.AppStartUpConfig.WithDeepLink(link), started.state.appStartUpConfig)
        // A link that arrives at start is held in the state, not opened, while the splash is still
        // up.
        assertEquals(emptyList<Any>(), started.open())

        val booking = update(Msg.ChildOutput.SplashScreenOutput(SplashOutput.SplashRemoved), state = started.state).open().single()
        assertTrue(booking is BookingFlowFragment)
        // The barber id from the link lands in the third argument, with the middle one null.
        assertEquals(BookingFlowArgs.DeepLinkWithIds.BookFromDeepLink(shop.id, null, "barber-marco"), booking.args())
    }

    @Test
    fun anAppointmentLinkGoesToHomeAndLaterStraightToTheAppointment() {
        val link = DeepLinkResult.DeepLink.Appointment("appt-1", "CustomerNewAppointment", null, null, null, null)
        val first = update(Msg.InputReceived(Input.AppStart.DeepLink(link)))
        // The first appointment link hands the id to home rather than opening details, and the
        // start is recorded as Default.
        assertEquals(State.AppStartUpConfig.Default, first.state.appStartUpConfig)
        assertEquals(setOf(Effects.SendHomeMainFlowInput(HomeMainFlow.Input.DeepLinkInput.AppointmentId("appt-1"))), first.effects)

        // Once the app has started, the same link opens the details screen and asks home to
        // refresh.
        val later = RootFlow.update(Msg.InputReceived(Input.AppStart.DeepLink(link)), first.state)
        assertEquals(DETAILS, later.open().single().named())
        assertTrue(Effects.SendHomeMainFlowInput(HomeMainFlow.Input.Refresh) in later.effects)
    }

    @Test
    fun opensABookingByItsAppointmentAndRebooksIt() {
        assertEquals(DETAILS, update(Msg.InputReceived(Input.OpenBooking.WithAppointmentId("appt-1"))).open().single().named())

        // The rebook screen is taken as the last one recorded, since opened still holds the
        // details screen from the line above.
        val rebook = update(Msg.InputReceived(Input.OpenRebookFlow("appt-1"))).open().last()
        assertTrue(rebook is BookingFlowFragment)
        assertEquals(BookingFlowArgs.DeepLinkWithIds.Rebook("appt-1"), rebook.args())
    }

    @Test
    fun aRebookLinkOpensOnlyWhenSignedIn() {
        val link = Msg.InputReceived(Input.AppStart.DeepLink(DeepLinkResult.DeepLink.RebookAppointment("appt-1")))
        // The app has started but the state holds its default auth, so the rebook link does
        // nothing; the same link with a signed-in customer opens the rebook.
        val started = State(appStartUpConfig = State.AppStartUpConfig.Default)
        assertEquals(emptySet<Any>(), RootFlow.update(link, started).effects)
        val signedIn = started.copy(authState = AuthState.SignedIn(kyc.customer))
        assertEquals(BookingFlowArgs.DeepLinkWithIds.Rebook("appt-1"), RootFlow.update(link, signedIn).open().single().args())
    }

    @Test
    fun signInCallbacksResumeWhatTheCustomerWasDoing() {
        val atShop = update(Msg.PendingSignInCallbackMsg.BookAtSpecificShop(shop)).open().single()
        assertEquals(BookingFlowArgs.LocationSelected(shop), atShop.args())

        // A shop that books on its own site opens there instead.
        val site = update(Msg.PendingSignInCallbackMsg.BookAtSpecificShop(shop.copy(overrideBookingUrl = "https://example.com/book"))).open().last()
        // A shop with its own booking URL leads to an ActivityScreen, which open() records as it
        // is instead of building a fragment.
        assertTrue(site is ActivityScreen)

        val appointments = update(Msg.PendingSignInCallbackMsg.OpenAppointments(null)).open().last()
        assertTrue(appointments is AppointmentListFragment)

        // A customer known only from a reservation signs in first; the booking waits.
        val home = Msg.ChildOutput.HomeMainFlowOutput(HomeMainFlow.Output.BookAtSpecificShop(shop))
        // In the Kyc state, home's booking request is kept as the pending sign-in callback, and
        // the auth flow opens for that customer.
        val kycUpd = update(home, state = State(authState = kyc))
        assertEquals(Msg.PendingSignInCallbackMsg.BookAtSpecificShop(shop), kycUpd.state.pendingSignInCallbackMsg)
        val signIn = kycUpd.open().last()
        assertTrue(signIn is AuthFlowFragment)
        assertTrue((signIn.args() as AuthFlowArgs.Kyc).signInArgs.customer.id == "customer-alex")
    }

    @Test
    fun a401SignsTheCustomerOutAndA503ShowsTheMaintenanceMessage() = runBlocking {
        val signedOut = update(Msg.HttpError.AuthHttp401Error)
        assertEquals(setOf(Effects.SendAuthManagerHandleHttp401), signedOut.effects)
        // Signed in first, so running the 401 effect has a session to end.
        authManager.onSignedIn(kyc.customer)
        Effects.SendAuthManagerHandleHttp401.block.body(FlowCollector {}, deps)
        assertEquals(AuthState.SignedOut, authManager.currentAuthState())

        val text = Text.PlainText("Back soon")
        // Started UNDISPATCHED, the collector is already waiting on alerts before the effect
        // sends, so the alert is not missed. The timeout below fails the test after one second
        // instead of hanging.
        val alert = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { alerts.first() }
        // The 503 message yields exactly one effect, whose block is run directly against deps.
        update(Msg.HttpError.MaintenanceHttp503Error(text)).effects.single().block.body(FlowCollector {}, deps)
        assertEquals(AlertShower.Input.ShowAlert(text, com.privovik.alerts.data.AlertType.Error), withTimeout(1_000) { alert.await() })
    }
}
