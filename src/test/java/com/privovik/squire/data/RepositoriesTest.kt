/*
 * Runs the data-layer repositories end to end against an in-process BackendServer, through the
 * real Retrofit and Moshi setup under Robolectric. All repositories share one Retrofit, so they
 * share the AuthInterceptor and the Auth401Notifier. The interceptor reads its token from the same
 * "session" preferences the current-customer repository is given, so calls after signIn carry the
 * customer's token. Tests that need a customer, such as booking, must call signIn first. The last
 * test relies on never signing in so that the customer's own record answers 401.
 */
package com.privovik.squire.data

import android.content.Context
import com.privovik.backend.BackendServer
import com.privovik.common.Money
import com.privovik.common.network.SquireException
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.time.ShopDateTime
import com.privovik.common.trymonad.Try
import com.privovik.resources.Text
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.api.AppointmentServiceRequest
import com.privovik.squire.data.features.appointments.api.CreateAppointmentRequest
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.times.AvailabilityTimesRepository
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.data.features.times.DayType
import com.privovik.squire.data.features.times.TimeInfo
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.data.network.di.providers.Auth401Notifier
import com.privovik.squire.data.network.error.ErrorDelegate
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.create
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Currency

/**
 * Robolectric supplies the Application that the SharedPreferences below come from.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    /**
     * JUnit builds a fresh instance for each test method, so each test gets its own started
     * server, which stop() shuts down afterwards.
     */
    private val server = BackendServer().start()
    /**
     * The interceptor and CurrentCustomerV3Repository both use this file, so the value stored
     * under TOKEN_KEY is what every later request sends.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("session", Context.MODE_PRIVATE)
    /**
     * Passed into createRetrofit so that a 401 reply is reported here, where
     * httpErrorsBecomeFailuresWithTheServersText subscribes to it.
     */
    private val auth401Notifier = Auth401Notifier()
    /**
     * Every repository below is created from this one instance and so goes through the same
     * interceptor and notifier.
     */
    private val retrofit = createRetrofit(
        server.url,
        createMoshi(),
        AuthInterceptor { prefs.getString(CurrentCustomerV3Repository.TOKEN_KEY, null) },
        auth401Notifier,
    )
    private val currentCustomer = CurrentCustomerV3Repository(retrofit.create(), prefs)
    private val customers = CustomersRepository(retrofit.create())
    private val shops = ShopsRepository(retrofit.create())
    private val times = AvailabilityTimesRepository(retrofit.create())
    private val appointments = AppointmentsRepository(retrofit.create())
    /**
     * Turns a failure's error into the user-facing Text that the tests compare with the server's
     * message.
     */
    private val errorDelegate = ErrorDelegate()

    /**
     * The test day and the booking start are both computed in this zone, so a booking made for
     * 10:00 lines up with the 10:00 slot read back from availability. For example, on a Monday the
     * day starts two days later on Wednesday, which is skipped, so Thursday is used.
     */
    private val newYork = ZoneId.of("America/New_York")

    // A day both Midtown barbers work: the shop closes on Sundays, Jess is off on Wednesdays.
    private val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }
        .first { it.dayOfWeek != DayOfWeek.SUNDAY && it.dayOfWeek != DayOfWeek.WEDNESDAY }

    /**
     * Runs after every test so that no server outlives its test instance.
     */
    @After
    fun stop() = server.stop()

    /**
     * Unwraps a successful Try. On a Failure the cast throws, which fails the test at the call
     * that went wrong.
     */
    private fun <T> Try<T>.value() = (this as Try.Success).value

    /**
     * The number is passed formatted, but the fake backend records the texted code under the
     * digits-only key. getValue throws if no code was recorded for that key.
     */
    private suspend fun signIn() {
        val id = currentCustomer.requestCode("+1 212-555-0123").value()
        currentCustomer.signInWithPhoneCode(id, server.backend.sentCodes.getValue("+12125550123"))
    }

    /**
     * Fetches the Midtown shop and its first listed service on every call, then asks for
     * availability from day to day. Because it fetches afresh each time, it reflects bookings made
     * earlier in the test. single() requires exactly one DayInfo for the one-day range.
     */
    private suspend fun midtownDay(): DayInfo.SingleAppointmentDayInfo {
        val midtown = shops.loadShops(LocationFilter()).value().first { it.id == "shop-midtown" }
        val haircut = shops.loadServices(midtown).value().first()
        return times.getShopAvailability(midtown, listOf(haircut), day, day).value().single() as DayInfo.SingleAppointmentDayInfo
    }

    @Test
    fun signsInWithTheTextedCode() = runBlocking<Unit> {
        // requestCode's result is the customer id that signInWithPhoneCode expects.
        assertEquals("customer-alex", currentCustomer.requestCode("+1 212-555-0123").value())
        val wrong = currentCustomer.signInWithPhoneCode("customer-alex", "000000") as Try.Failure
        assertEquals(Text.PlainText("This code is not valid"), errorDelegate.textFor(wrong.error))

        val info = currentCustomer.signInWithPhoneCode("customer-alex", server.backend.sentCodes.getValue("+12125550123")).value()
        assertEquals("Rivera", info.user.customer.name.lastName)
        // loadCustomer returns the same customer only because sign-in stored the token that the
        // interceptor now sends.
        assertEquals(info.user.customer, customers.loadCustomer().value())
    }

    @Test
    fun loadsShopsNearestFirstWithTheirServices() = runBlocking<Unit> {
        // A point in Brooklyn puts the Brooklyn shop before Midtown.
        val nearBrooklyn = shops.loadShops(LocationFilter(latLon = LatLon(40.69, -73.99))).value()
        assertEquals(listOf("shop-brooklyn", "shop-midtown"), nearBrooklyn.map { it.id })
        // The count stays 0 after the located load and reads 2 only after the load with a default
        // LocationFilter.
        assertEquals(0, shops.shopCount())
        shops.loadShops(LocationFilter())
        assertEquals(2, shops.shopCount())

        // In this list Midtown is last, so its services are checked.
        val services = shops.loadServices(nearBrooklyn.last()).value()
        assertEquals(listOf("Haircut", "Beard trim", "Haircut and beard"), services.map { it.name })
        // Money is in minor units, so 3500 is $35.00.
        assertEquals(Money(Currency.getInstance("USD"), 3500), services.first().cost)
    }

    @Test
    fun availabilityOfADayFollowsOpeningHours() = runBlocking<Unit> {
        val workday = midtownDay()
        assertEquals(DayType.Workday, workday.dayType)
        // With nothing booked yet, the day's availability is exactly 1.0.
        assertEquals(1.0, workday.availability, 0.0)
        // Half-hour haircuts from 9:00 to the last one ending at 19:00.
        val slots = workday.dayTimesInfo.times.map { it as TimeInfo.ShopTimeInfo }
        assertEquals(LocalTime.of(9, 0) to LocalTime.of(18, 30), slots.first().time to slots.last().time)
        // Half-hour starts from 9:00 to 18:30 give (18.5 − 9) / 0.5 + 1 = 20 slots.
        assertEquals(20, slots.size)
        // Both barbers are free in the first slot, listed Marco before Jess.
        assertEquals(listOf("barber-marco", "barber-jess"), slots.first().barberIds)
    }

    @Test
    fun bookedAppointmentShowsInTheSummaryUntilCancelled() = runBlocking<Unit> {
        // customerId and customer are left null in the request, so the appointment depends on the
        // session set up here.
        signIn()
        // The start is built in shop time and sent as UTC. Comparing it with booked.dateTime
        // checks that the round trip keeps both the instant and the zone.
        val start = ShopDateTime.fromLocalDateTime(day.atTime(10, 0), newYork)
        val booked = appointments.createAppointment(
            CreateAppointmentRequest(
                customerId = null,
                customer = null,
                barberId = "barber-marco",
                services = listOf(AppointmentServiceRequest("svc-cut")),
                selectedTime = start.toUtcDateTime(),
                platform = "brandedAndroid",
            )
        ).value()
        assertEquals(start, booked.dateTime)
        // The new booking becomes the summary's lastBooked entry.
        assertEquals(booked, appointments.getCustomerBookingSummary().lastBooked!!.firstEntry)
        // With Marco taken at 10:00, only Jess is offered in that slot.
        assertEquals(listOf("barber-jess"), (midtownDay().dayTimesInfo.times.first { it.time == LocalTime.of(10, 0) } as TimeInfo.ShopTimeInfo).barberIds)

        // Cancelling must empty lastBooked, move the booking to the past bookings as Cancelled,
        // and free Marco's 10:00 slot again.
        assertTrue(appointments.cancelAppointment(booked.id) is Try.Success)
        val summary = appointments.getCustomerBookingSummary()
        assertNull(summary.lastBooked)
        assertEquals(Appointment.Status.Cancelled, summary.pastBookings.first().firstEntry.status)
        assertEquals(2, (midtownDay().dayTimesInfo.times.first { it.time == LocalTime.of(10, 0) } as TimeInfo.ShopTimeInfo).barberIds.size)
    }

    @Test
    fun httpErrorsBecomeFailuresWithTheServersText() = runBlocking<Unit> {
        // An unknown id comes back as an HttpException carrying the status code and the server's
        // message.
        val missing = appointments.loadAppointmentById("a404") as Try.Failure
        assertEquals(404, (missing.error as SquireException.HttpException).httpCode)
        assertEquals(Text.PlainText("No appointment has this id"), errorDelegate.textFor(missing.error))

        // Signed out, the customer's own record answers 401, which the root flow hears of.
        val signedOut = async(start = CoroutineStart.UNDISPATCHED) { auth401Notifier.subscribe().first() }
        // The async above started UNDISPATCHED, so it runs until it suspends inside first(). Its
        // subscription therefore exists before this request triggers the 401. Without a token,
        // loadCustomer fails.
        assertTrue(customers.loadCustomer() is Try.Failure)
        // first() completes with the notifier's Unit event, showing that the 401 was reported.
        assertEquals(Unit, signedOut.await())
    }
}
