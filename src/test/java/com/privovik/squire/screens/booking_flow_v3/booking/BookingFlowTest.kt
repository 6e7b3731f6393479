/*
 * Robolectric tests of BookingFlowViewModel against a local BackendServer, using real repositories
 * over Retrofit and a real SharedPreferences file. Child screens are not run. Each step feeds the
 * flow the output a child would send, through send, which pumps the main looper until a condition
 * on state holds. Two Cicerone instances stand in for the flow's router and overlay router. Their
 * navigators record every Forward into screens, and parent outputs collect in outputs. Feature
 * flags come from flagsOn, so a test that adds a flag must do so before it builds the view model.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.alerts.AlertShower
import com.privovik.backend.BackendServer
import com.privovik.common.Money
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.time.ShopDateTime
import com.privovik.common.toPhoneNumber
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.appointments.waiting_lists.WaitingListsRepository
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.features.launchdarkly.BookingLaunchDarklyContextInfoFlow
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.data.BookingAgreementPromptsArgs
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow.Msg
import com.privovik.squire.screens.booking_flow_v3.booking.data.AgreementPromptState
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection.SelectedTimeInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.CustomerInfo
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowingInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelection
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlow
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.confirm.BookingConfirmFlow
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureStorage
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class BookingFlowTest {
    /**
     * Uses the default port. Its url is what Retrofit below talks to.
     */
    private val server = BackendServer().start()
    /**
     * One prefs file backs both the current customer and NewFeatureStorage. Every view model built
     * in the same test shares it, and the last test depends on that.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("booking", Context.MODE_PRIVATE)
    private val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
    private val currentCustomer = CurrentCustomerV3Repository(retrofit.create(), prefs)
    private val shops = ShopsRepository(retrofit.create())
    private val appointments = AppointmentsRepository(retrofit.create())

    private val newYork = ZoneId.of("America/New_York")
    /**
     * Starts two days ahead and skips a Sunday. For example, Friday plus 2 is Sunday, so day
     * becomes Monday.
     */
    private val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek != DayOfWeek.SUNDAY }
    /**
     * Loaded once per test instance. The cast fails on a failed load, and first fails if
     * shop-midtown is missing.
     */
    private val shop = runBlocking { (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" } }
    private val haircut = runBlocking { (shops.loadServices(shop) as Try.Success).value.first { it.id == "svc-cut" } }
    private val marco = Barber(
        "barber-marco", 0, Name("Marco", "Diaz"), null, emptyList(), null, null, false, false, 60, null,
        true, true, false, false, true, false, false,
    )
    private val alex = Customer("customer-alex", Name("Alex", "Rivera"), "alex.rivera@example.com", "+12125550123".toPhoneNumber())

    /**
     * One instance stands for the flow's own router and the other for the overlay router. Both
     * record into screens.
     */
    private val cicerone = Cicerone.create()
    private val overlay = Cicerone.create()
    // The screens the flow opened, on its router or over it.
    private val screens = mutableListOf<String>()
    private val outputs = mutableListOf<BookingFlow.Output>()
    /**
     * Flags read as on when listed here. The ConfigProvider also returns true whenever the
     * caller's default is true.
     */
    private val flagsOn = mutableSetOf<String>()

    @After
    fun stop() = server.stop()

    /**
     * Each call replaces both navigators and builds fresh deps. screens, outputs and the prefs
     * file are still shared across calls.
     */
    private fun viewModel(args: BookingFlowArgs): BookingFlowViewModel {
        cicerone.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                // Only Forward commands are recorded, by screen key. Back, replace and other
                // commands leave no trace.
                commands.filterIsInstance<Forward>().forEach { screens += it.screen.screenKey }
            }
        })
        overlay.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                // Overlay screens are recorded by the class name of a freshly created fragment,
                // which is why tests match them with endsWith("...Fragment").
                commands.filterIsInstance<Forward>().forEach { screens += (it.screen as FragmentScreen).createFragment(FragmentFactory()).javaClass.name }
            }
        })
        val deps = BookingFlow.Deps(
            args, cicerone.router, overlay.router, BookingFlow.ToolbarInputs(), BookingFlow.DeepLinkCartCreatedFlow(),
            CurrentScreenInput(), OverlayShowingInput(), BookingCart.Inputs(), BookingProcessing.Inputs(), BookingThankYou.Inputs(),
            BookingConfirmFlow.Inputs(), appointments, WaitingListsRepository(), currentCustomer, shops,
            CustomersRepository(retrofit.create()), CartRepository(retrofit.create(), currentCustomer), ConsentV3Repository(retrofit.create()),
            AuthManager(), AlertShower.Inputs(), ErrorDelegate(), object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) {
                    outputs += output
                }
            },
            BookingMap.Inputs(), BookingChooseLocation.Inputs(), BookingChooseTimeSelection.Inputs(), BookingChooseBarberSelection.Inputs(),
            object : ConfigProvider {
                // Because this uses OR, a flag can only be switched on here, never off.
                override fun getBoolean(key: String, defaultValue: Boolean) = key in flagsOn || defaultValue
            },
            BookingLaunchDarklyContextInfoFlow(), NewFeatureStorage(prefs),
        )
        // Each view model gets a new SavedStateHandle, so nothing carries over except what is
        // stored in prefs or on the backend.
        return BookingFlowViewModel(SavedStateHandle(), deps)
    }

    /**
     * Runs the flow's loop on the main looper until what the test waits for is there.
     */
    private fun BookingFlowViewModel.send(msg: Msg, until: BookingFlow.State.() -> Boolean = { true }) {
        // After dispatching, the loop tries up to 500 times: idle the looper, check the condition,
        // sleep 25 ms. That is about 12.5 s of real time. With the default condition, send returns
        // after the first idle.
        dispatch(msg)
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state.value.until()) return
            Thread.sleep(25)
        }
        // The message includes the state so a failure shows where the flow stopped.
        error("the flow never got there: ${state.value}")
    }

    /**
     * A slot on day at the given hour and minute 0, New York time. time(10) is 10:00 on that date.
     */
    private fun time(hour: Int) = SelectedTimeInfo.TimeSlot(ShopDateTime(ZonedDateTime.of(day.atTime(hour, 0), newYork)))

    /**
     * From choosing the location to the cart priced for a haircut with Marco at 10:00.
     */
    private fun BookingFlowViewModel.chooseHaircutAtTen() {
        // Each step waits for the loading it starts. The barber step has no condition, so it
        // returns after one idle.
        send(Msg.LocationFlowOutput(BookingChooseLocationFlow.Output.LocationSelected(shop))) { bookingInfo.bookingAgreements != null }
        send(Msg.BarberFlowOutput(BookingChooseBarberFlow.Output.OnBarberItemSelected(marco)))
        send(Msg.ServiceOutput(BookingChooseService.Output.ServicesSelected(listOf(haircut)))) { bookingInfo.cartInfo != null }
        send(Msg.TimeFlowOutput(BookingChooseTimeFlow.Output.SingleApptSelectionChanged.TimeSelected(time(10), null))) {
            // The booking info inside the cart must be present and nothing must still be loading
            // before the cart is used.
            bookingInfo.cartInfo?.bookingInfo != null && !bookingInfo.isLoading
        }
    }

    @Test
    fun bookingGoesFromLocationToConfirmation() {
        val flow = viewModel(BookingFlowArgs.Default(false))
        flow.chooseHaircutAtTen()
        // Checks the barber the flow settled on after pricing, not only the one picked.
        assertEquals("barber-marco", flow.state.value.orderSelection.lastApptOrderSelection!!.finalBarberInfo!!.barber.id)

        flow.send(Msg.CartOutput(BookingCart.Output.OnGoForwardClicked)) { bookingInfo.agreementsPrepared }
        val prompts = flow.state.value.bookingInfo.bookingAgreements!!.prompts!!
        // Every prompt is approved, so nothing holds back the confirm screen.
        flow.send(Msg.AgreementPromptsOutput(BookingAgreementPrompts.Output.ApproveResult(prompts.map { AgreementPromptState.Approved(it.prompt) }))) {
            screens.any { it.endsWith("BookingConfirmFragment") }
        }

        flow.send(Msg.ConfirmationFlowOutput(BookingConfirmFlow.Output.ConfirmationSucceeded(CustomerInfo.ExistingCustomer(alex), PaymentMethod.PayInPerson()))) {
            outputs.any { it is BookingFlow.Output.AppointmentBooked }
        }
        // single() also checks that the flow sent exactly one AppointmentBooked.
        val booked = outputs.filterIsInstance<BookingFlow.Output.AppointmentBooked>().single().bookingOrder
        val appt = (booked.appointments.single() as BookingOrder.ApptItem.BookedItem).appt
        assertEquals(time(10).time, appt.dateTime)
        // The backend must hold the new appointment under the signed-in customer's id.
        assertEquals("customer-alex", server.backend.appointments.single { it.id == appt.id }.customerId)
    }

    @Test
    fun aCustomTipReachesTheCartAndStaysChosen() {
        val flow = viewModel(BookingFlowArgs.Default(false))
        flow.chooseHaircutAtTen()
        // 777 cents in the service's currency.
        val tip = Tip.Custom(Money(haircut.currency, 777))
        flow.send(Msg.CartOutput(BookingCart.Output.OnTipSelected(tip, 0))) {
            // The wait ends only when loading has finished and the priced total tips read 777
            // cents.
            !bookingInfo.isLoading && bookingInfo.priceInformation?.totalTips?.cents == 777L
        }
        // The backend must hold exactly one cart, with the tip stored under Marco's id.
        assertEquals(777L, server.backend.carts.single().tips["barber-marco"])
        assertEquals(tip, flow.state.value.orderSelection.lastApptOrderSelection!!.tipInfo!!.selectedTip)
    }

    @Test
    fun aGuestAddedBeforeTheTimesBooksATwoPersonGroup() {
        val flow = viewModel(BookingFlowArgs.Default(false))
        flow.send(Msg.LocationFlowOutput(BookingChooseLocationFlow.Output.LocationSelected(shop))) { bookingInfo.bookingAgreements != null }
        flow.send(Msg.BarberFlowOutput(BookingChooseBarberFlow.Output.OnBarberItemSelected(marco)))
        flow.send(Msg.ServiceOutput(BookingChooseService.Output.ServicesSelected(listOf(haircut)))) { bookingInfo.cartInfo != null }

        // The guest gets a barber and services, then the group's times are chosen together.
        flow.send(Msg.CartOutput(BookingCart.Output.OnAddGuestClicked)) { orderSelection.apptCount == 2 }
        // Sent after the count reaches 2, so this barber and the services below are chosen for the
        // added guest.
        flow.send(Msg.BarberFlowOutput(BookingChooseBarberFlow.Output.OnBarberItemSelected(marco)))
        flow.send(Msg.ServiceOutput(BookingChooseService.Output.ServicesSelected(listOf(haircut)))) { !bookingInfo.isLoading }
        // The count is taken first, so the next wait is satisfied only by a screen opened after
        // this point.
        val opened = screens.size
        flow.send(Msg.CartOutput(BookingCart.Output.OnSelectTimeClicked)) { screens.size > opened }
        // Two slots with Marco, at 10:00 and 11:00 on day, one for each appointment in the group.
        val slots = listOf(10, 11).map { BookingChooseTimeSelection.State.SelectedSlot.AvailableSlot(SelectedBarberInfo.WithBarber(marco), day.atTime(it, 0)) }
        flow.send(Msg.TimeFlowOutput(BookingChooseTimeFlow.Output.GroupAppointmentSelectionChanged(slots))) {
            // Waits until the selection can be booked and the cart has been priced with two
            // orders.
            orderSelection.canBook && bookingInfo.cartInfo?.orders?.size == 2 && !bookingInfo.isLoading
        }

        flow.send(Msg.CartOutput(BookingCart.Output.OnGoForwardClicked)) { bookingInfo.agreementsPrepared }
        val prompts = flow.state.value.bookingInfo.bookingAgreements!!.prompts!!
        flow.send(Msg.AgreementPromptsOutput(BookingAgreementPrompts.Output.ApproveResult(prompts.map { AgreementPromptState.Approved(it.prompt) }))) {
            screens.any { it.endsWith("BookingConfirmFragment") }
        }
        flow.send(Msg.ConfirmationFlowOutput(BookingConfirmFlow.Output.ConfirmationSucceeded(CustomerInfo.ExistingCustomer(alex), PaymentMethod.PayInPerson()))) {
            outputs.any { it is BookingFlow.Output.AppointmentBooked }
        }
        // Leaves out the backend's appointment with id a0. The remaining starts must be exactly 10
        // and 11, in that order.
        assertEquals(listOf(10, 11), server.backend.appointments.filter { it.id != "a0" }.map { it.start.atZone(newYork).hour })
    }

    @Test
    fun agreementPromptsBlockConfirmationUntilAccepted() {
        val flow = viewModel(BookingFlowArgs.Default(false))
        flow.chooseHaircutAtTen()
        // The wait ends on the prompts fragment in the overlay. The check below confirms the
        // confirm screen was not opened first.
        flow.send(Msg.CartOutput(BookingCart.Output.OnGoForwardClicked)) { screens.any { it.endsWith("BookingAgreementPromptsFragment") } }
        assertTrue(screens.none { it.endsWith("BookingConfirmFragment") })

        // The customer accepts the cancellation policy and declines both consents.
        val prompts = flow.state.value.bookingInfo.bookingAgreements!!.prompts!!
        // Drives the prompts screen's update functions directly, with no fragment. It needs at
        // least three prompts, indexed 0 to 2.
        var sheet = BookingAgreementPrompts.initialUpd(BookingAgreementPromptsArgs(prompts)).state
        sheet = BookingAgreementPrompts.update(BookingAgreementPrompts.Msg.OnPromptPrimary(sheet.prompts[0]), sheet).state
        sheet = BookingAgreementPrompts.update(BookingAgreementPrompts.Msg.OnPromptSecondary(sheet.prompts[1]), sheet).state
        // Answering the third prompt must give exactly one effect, the one that notifies the
        // parent.
        val answered = BookingAgreementPrompts.update(BookingAgreementPrompts.Msg.OnPromptSecondary(sheet.prompts[2]), sheet)
        // The single() and both casts fail the test if answering produced anything else.
        val result = (answered.effects.single() as BookingAgreementPrompts.Effects.NotifyParent).output
        // Declining the two consents still leads to the confirm screen, because only the accepted
        // policy is needed.
        flow.send(Msg.AgreementPromptsOutput(result as BookingAgreementPrompts.Output.ApproveResult)) {
            screens.any { it.endsWith("BookingConfirmFragment") }
        }
    }

    @Test
    fun reschedulingMovesTheAppointment() = runBlocking<Unit> {
        // Creates Alex's haircut at 10:00 on day directly on the backend.
        val appt = server.backend.createAppointment(
            mapOf("barberId" to "barber-marco", "appointment_service" to listOf(mapOf("serviceId" to "svc-cut")),
                "dateTime" to time(10).time.toInstant().toString(), "platform" to "brandedAndroid", "customerId" to "customer-alex"),
            null,
        )
        // Loaded through the repository so the flow receives the same Appointment.Booked type the
        // app would.
        val booked = (appointments.loadAppointmentById(appt["id"] as String) as Try.Success).value as Appointment.Booked
        // A 30-minute haircut at the loaded service's cost.
        val haircutBooked = BookingOrder.Service("svc-cut", "Haircut", null, haircut.cost, Duration.ofMinutes(30))
        val zero = Money(haircut.currency, 0)
        val order = BookingOrder.Booked(
            "order", shop, alex, listOf(BookingOrder.ApptItem.BookedItem(booked, marco, listOf(haircutBooked), null)),
            BookingOrder.Costs(zero, zero, zero, zero, zero, haircut.cost), false,
        )
        // The flow starts from the booked order, so no location, barber or service steps are sent.
        val flow = viewModel(BookingFlowArgs.Reschedule(order))
        flow.send(Msg.TimeFlowOutput(BookingChooseTimeFlow.Output.SingleApptSelectionChanged.TimeSelected(time(15), null))) {
            bookingInfo.bookingAgreements != null
        }
        // The reschedule must bring exactly one prompt, because single() below fails otherwise.
        flow.send(Msg.CartOutput(BookingCart.Output.OnMinimizedCartClicked)) { bookingInfo.bookingAgreements?.prompts != null }
        val policy = flow.state.value.bookingInfo.bookingAgreements!!.prompts!!.single().prompt
        flow.send(Msg.AgreementPromptsOutput(BookingAgreementPrompts.Output.ApproveResult(listOf(AgreementPromptState.Approved(policy))))) {
            outputs.contains(BookingFlow.Output.AppointmentRescheduled)
        }
        // The backend's appointment with the same id must now start at 15:00 on day.
        assertEquals(time(15).time.toInstant(), server.backend.appointments.single { it.id == booked.id }.start)
    }

    @Test
    fun theGroupAppointmentsAnnouncementIsShownOnceAcrossStarts() {
        // Set before the view model is built, because the deps read flags through ConfigProvider.
        flagsOn += "android-group-appointment"
        val flow = viewModel(BookingFlowArgs.Default(false))
        flow.send(Msg.CartOutput(BookingCart.Output.OnMinimizedCartClicked)) { groupApptState.hasSeenAnnounceGroupAppointmentModal }
        // Advances the looper clock by one second, so anything posted with a shorter delay runs
        // before screens is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // single() requires that the announcement was the only screen opened.
        assertTrue(screens.single().endsWith("NewFeatureFragment"))

        // A second view model over the same prefs file must already count the announcement as
        // seen.
        assertTrue(viewModel(BookingFlowArgs.Default(false)).state.value.groupApptState.hasSeenAnnounceGroupAppointmentModal)
    }
}
