/*
 * Exercises BookingChooseTimeSelection's pure update function and its effects without any UI. Each
 * test builds Deps whose repository talks to a BackendServer over Retrofit. It runs effects
 * through run(), which collects the Msgs they emit, and feeds those Msgs back into update by hand,
 * as the screen's loop would. Assertions compare whole update results (state plus effects), so an
 * unexpected extra effect fails a test as surely as a wrong state. Dates are picked relative to
 * today in New York time so that they fall on days with known weekly opening rules.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time

import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.times.AvailabilityTimesRepository
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.data.features.times.DayType
import com.privovik.squire.data.features.times.TimeInfo
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.Output
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.State
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.data.BookingChooseTimeSelectionArgs
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.create

@RunWith(RobolectricTestRunner::class)
class BookingChooseTimeSelectionTest {
    /**
     * Created per test instance, and the loads below run in the constructor against it, so every
     * test starts from a fresh backend.
     */
    private val server = BackendServer().start()
    private val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
    private val shops = ShopsRepository(retrofit.create())
    private val shop = runBlocking { (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == "shop-midtown" } }
    private val haircut = runBlocking { (shops.loadServices(shop) as Try.Success).value.first { it.id == "svc-cut" } }
    private val newYork = ZoneId.of("America/New_York")

    // A day both Midtown barbers work (closed on Sundays, Jess off on Wednesdays), and a Sunday.
    private val day = generateSequence(LocalDate.now(newYork).plusDays(2)) { it.plusDays(1) }
        .first { it.dayOfWeek != DayOfWeek.SUNDAY && it.dayOfWeek != DayOfWeek.WEDNESDAY }
    /**
     * Starts from tomorrow, so today is never used even when today is a Sunday.
     */
    private val sunday = generateSequence(LocalDate.now(newYork).plusDays(1)) { it.plusDays(1) }.first { it.dayOfWeek == DayOfWeek.SUNDAY }

    /**
     * Only the id and first name vary, and every other constructor argument is fixed, so test
     * barbers differ only by those two.
     */
    private fun barber(id: String, first: String) = Barber(
        id, 0, Name(first, "B"), null, emptyList(), null, null, false, false, 60, null,
        true, true, false, false, true, false, false,
    )

    /**
     * The default outputs list is a fresh one nobody reads, so tests that care about outputs check
     * NotifyParent effects instead. The ConfigProvider returns the given default for every key.
     */
    private fun deps(args: BookingChooseTimeSelectionArgs, outputs: MutableList<Output> = mutableListOf()) = BookingChooseTimeSelection.Deps(
        args, Router(), ErrorDelegate(), AlertShower.Inputs(),
        object : BookingChooseTimeSelection.ParentListener {
            override fun onOutput(output: Output) { outputs += output }
        },
        BookingFlow.ToolbarInputs(), AvailabilityTimesRepository(retrofit.create()), CurrentScreenInput(),
        object : ConfigProvider {
            override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
        },
        BookingChooseTimeSelection.Inputs(),
    )

    /**
     * One appointment per barber passed, each with the haircut. Passing two barbers makes a group
     * booking, as the last test relies on.
     */
    private fun args(shop: Shop, vararg barbers: SelectedBarberInfo) = BookingChooseTimeSelectionArgs(
        shop, barbers.map { BookingChooseTimeSelectionArgs.ApptInfo(it, listOf(haircut)) }, false, false,
    )

    /**
     * Runs the effect's body as a flow with these deps, blocking until it completes, and returns
     * every Msg it emitted in order.
     */
    private fun run(effekt: Effekt<BookingChooseTimeSelection.Deps, Msg>, deps: BookingChooseTimeSelection.Deps) =
        runBlocking { flow { effekt.block.body(this, deps) }.toList() }

    /** Runs the screen's start: its first loads, fed back into update. */
    private fun started(deps: BookingChooseTimeSelection.Deps): State {
        var state = BookingChooseTimeSelection.initialState(deps.args, deps.configProvider)
        val start = BookingChooseTimeSelection.update(Msg.OnViewCreated, state)
        // SubscribeToInputs is left out. Only the other start effects run, each to completion. The
        // effects returned by the follow-up updates are dropped, so only one round of loading
        // happens.
        for (msg in start.effects.filterNot { it is BookingChooseTimeSelection.Effects.SubscribeToInputs }.flatMap { run(it, deps) }) {
            state = BookingChooseTimeSelection.update(msg, state).state
        }
        return state
    }

    @After
    fun stop() = server.stop()

    @Test
    fun chooseADayThenATimeForAnyBarber() {
        val state = started(deps(args(shop, SelectedBarberInfo.AnyBarber)))
        // Three months load, and the first bookable day is chosen.
        assertTrue(state.dayInfos!!.any { YearMonth.from(it.date) == YearMonth.from(state.todayDate).plusMonths(2) })
        // The initially selected day has availability greater than zero.
        assertTrue(state.dayInfos!!.first { it.date == state.calendarInfo.selectedDate }.availability > 0)

        val onDay = BookingChooseTimeSelection.update(Msg.OnDateClicked(day), state).state
        assertEquals(day, onDay.calendarInfo.selectedDate)
        // The week shown stays where the first day chosen put it.
        assertEquals(state.calendarInfo.mode, onDay.calendarInfo.mode)
        // The week's seventh day is in it too.
        val weekToDay = state.copy(calendarInfo = State.CalendarInfo(State.CalendarInfo.Mode.Week(day.minusDays(6)), null))
        assertEquals(day, BookingChooseTimeSelection.update(Msg.OnDateClicked(day), weekToDay).state.calendarInfo.selectedDate)

        // 10:00 on day is free for both barbers, as the monthly-availability test shows, so
        // any-barber selection succeeds.
        val timed = BookingChooseTimeSelection.update(Msg.OnSingleApptTimeClicked(day, LocalTime.of(10, 0)), onDay)
        val slot = State.SelectedSlot.AvailableSlot(SelectedBarberInfo.AnyBarber, LocalDateTime.of(day, LocalTime.of(10, 0)))
        assertEquals(slot, timed.state.selectedSlot)
        // Exactly one effect: the parent is told of the barber choice and the date-time.
        assertEquals(
            setOf(BookingChooseTimeSelection.Effects.NotifyParent(Output.SingleAppointmentSelectionChanged.TimeSelected(slot.barberSelectionInfo, slot.dateTime))),
            timed.effects,
        )
        // A time the day doesn't have, and a time on another day than the chosen one, change nothing.
        assertEquals(timed.state, BookingChooseTimeSelection.update(Msg.OnSingleApptTimeClicked(day, LocalTime.of(20, 0)), timed.state).state)
        assertEquals(timed.state, BookingChooseTimeSelection.update(Msg.OnSingleApptTimeClicked(day.plusDays(1), LocalTime.of(10, 0)), timed.state).state)

        // Another day drops the time, and the parent hears so; a closed day can't be chosen.
        val next = day.plusDays(1).takeIf { it.dayOfWeek != DayOfWeek.SUNDAY } ?: day.plusDays(2)
        val moved = BookingChooseTimeSelection.update(Msg.OnDateClicked(next), timed.state)
        assertNull(moved.state.selectedSlot)
        assertEquals(setOf(BookingChooseTimeSelection.Effects.NotifyParent(Output.SingleAppointmentSelectionChanged.TimeDeselected)), moved.effects)
        assertEquals(DayType.DayOff, state.dayInfos!!.first { it.date == sunday }.dayType)
        // Comparing with upd(timed.state) checks the whole result: state unchanged and no
        // different effects.
        assertEquals(upd(timed.state), BookingChooseTimeSelection.update(Msg.OnDateClicked(sunday), timed.state))
        // While the parent disables the screen, clicks do nothing.
        val disabled = BookingChooseTimeSelection.update(Msg.InputReceived(BookingChooseTimeSelection.Input.DisableUiFromParent(true)), onDay).state
        assertNull(BookingChooseTimeSelection.update(Msg.OnSingleApptTimeClicked(day, LocalTime.of(10, 0)), disabled).state.selectedSlot)
    }

    /**
     * Explicit type arguments give a result of the same type as update's, so the two compare with
     * equals.
     */
    private fun upd(state: State) = com.privovik.mvu.v2.upd<State, Effekt<BookingChooseTimeSelection.Deps, Msg>>(state)

    @Test
    fun waitingListOnlyWhereTheShopKeepsOne() {
        val barber = SelectedBarberInfo.WithBarber(barber("barber-jess", "Jess"))
        val closed = started(deps(args(shop, barber)))
        // The shop as loaded doesn't allow waiting lists, so the message is a no-op.
        assertFalse(closed.allowWaitingLists)
        assertEquals(upd(closed), BookingChooseTimeSelection.update(Msg.AddToWaitingListForDate(day), closed))

        val state = started(deps(args(shop.copy(waitingListEnabled = true), barber)))
        val joined = BookingChooseTimeSelection.update(Msg.AddToWaitingListForDate(day), state)
        assertEquals(State.SelectedSlot.WaitingListSlot(barber, day), joined.state.selectedSlot)
        // Joining the waiting list for a date also makes it the calendar's selected date.
        assertEquals(day, joined.state.calendarInfo.selectedDate)
        assertEquals(
            setOf(BookingChooseTimeSelection.Effects.NotifyParent(Output.SingleAppointmentSelectionChanged.WaitingListSelected(barber, day))),
            joined.effects,
        )
        // Not on Jess's days off.
        val wednesday = generateSequence(day) { it.plusDays(1) }.first { it.dayOfWeek == DayOfWeek.WEDNESDAY }
        assertEquals(upd(state), BookingChooseTimeSelection.update(Msg.AddToWaitingListForDate(wednesday), state))
    }

    @Test
    fun nextFreeTimeOfABarberSkipsHerDayOff() {
        val jess = SelectedBarberInfo.WithBarber(barber("barber-jess", "Jess"))
        val deps = deps(args(shop, jess))
        val state = started(deps)
        // Starts from tomorrow, so the search begins on a day that is already in the future.
        val tuesday = generateSequence(LocalDate.now(newYork).plusDays(1)) { it.plusDays(1) }.first { it.dayOfWeek == DayOfWeek.TUESDAY }
        // single() requires the message to produce exactly one effect, the load of the next free
        // time.
        val load = BookingChooseTimeSelection.update(Msg.SelectNextAvailableTimeAfterDate(tuesday), state).effects.single()
        // The load emits exactly one Msg, applied to the unchanged started state.
        val found = BookingChooseTimeSelection.update(run(load, deps).single(), state)
        // Tuesday+2 is the Thursday: the Wednesday in between is the barber's day off and is
        // skipped, and 09:00 is her first free time there.
        val thursday = LocalDateTime.of(tuesday.plusDays(2), LocalTime.of(9, 0))
        assertEquals(tuesday.plusDays(2), found.state.calendarInfo.selectedDate)
        assertEquals(State.SelectedSlot.AvailableSlot(jess, thursday), found.state.selectedSlot)
        assertEquals(
            setOf(BookingChooseTimeSelection.Effects.NotifyParent(Output.SingleAppointmentSelectionChanged.TimeSelected(jess, thursday))),
            found.effects,
        )
    }

    @Test
    fun shopAvailabilityLoadsMonthByMonth() {
        val deps = deps(args(shop, SelectedBarberInfo.AnyBarber))
        val from = LocalDate.now(newYork)
        // End of the month after today's month. Starting on the 20th of a month, the range runs to
        // the last day of the next month.
        val to = YearMonth.from(from).plusMonths(1).atEndOfMonth()
        val msgs = run(BookingChooseTimeSelection.Effects.LoadShopAvailability(shop, from, to, listOf(haircut), false), deps)
        val months = msgs.map { ((it as Msg.AvailabilityResult).result as Try.Success).value }
        // One AvailabilityResult per calendar month, in order, rather than one for the whole
        // range.
        assertEquals(listOf(YearMonth.from(from), YearMonth.from(to)), months.map { YearMonth.from(it.first().date) })
        // The first month starts at from, not on the 1st, and the last ends exactly at to.
        assertEquals(from, months.first().first().date)
        assertEquals(to, months.last().last().date)
        // Both barbers are free at 10:00 on a day they both work.
        val times = months.flatten().first { it.date == day } as DayInfo.SingleAppointmentDayInfo
        // The shop-level time lists the ids of the barbers free at 10:00, and both are listed.
        assertEquals(2, (times.dayTimesInfo.times.first { it.time == LocalTime.of(10, 0) } as TimeInfo.ShopTimeInfo).barberIds.size)
    }

    @Test
    fun groupAvailabilityHoldsTheChosenSlotOfEachAppointment() {
        val marco = SelectedBarberInfo.WithBarber(barber("barber-marco", "Marco"))
        val jess = SelectedBarberInfo.WithBarber(barber("barber-jess", "Jess"))
        val deps = deps(args(shop, marco, jess))
        val state = BookingChooseTimeSelection.update(Msg.OnDateClicked(day), started(deps)).state
        val dayInfo = state.dayInfos!!.first { it.date == day } as DayInfo.GroupAppointmentDayInfo
        // Appointment ids follow the order the barbers were passed: appt-0, appt-1.
        assertEquals(listOf("appt-0", "appt-1"), dayInfo.dayTimesInfos.map { it.appointmentId })

        // Chooses 11:00 for the second appointment, index 1.
        val chosen = BookingChooseTimeSelection.update(Msg.OnGroupApptTimeClicked(day, "appt-1", 1, LocalTime.of(11, 0)), state)
        assertTrue(chosen.state.isValidatingTimeslotsForGA)
        val slot = State.SelectedSlot.AvailableSlot(jess, LocalDateTime.of(day, LocalTime.of(11, 0)))
        // Only the second appointment gets a slot; the first stays null.
        assertEquals(listOf(null, slot), chosen.state.apptsInfo.map { it.selectedSlot })
        // Clicks wait while the month reloads with the chosen slot, which the backend marks as selected.
        assertEquals(chosen.state, BookingChooseTimeSelection.update(Msg.OnGroupApptTimeClicked(day, "appt-0", 0, LocalTime.of(9, 0)), chosen.state).state)
        // The click yields several effects; only the group availability reload is run here.
        val reload = chosen.effects.single { it is BookingChooseTimeSelection.Effects.LoadGroupApptAvailability }
        var validated = chosen.state
        // Folds every Msg the reload emits into the state, in order.
        run(reload, deps).forEach { validated = BookingChooseTimeSelection.update(it, validated).state }
        assertFalse(validated.isValidatingTimeslotsForGA)
        val jessTimes = (validated.dayInfos!!.first { it.date == day } as DayInfo.GroupAppointmentDayInfo).dayTimesInfos[1].times
        // The reloaded times for the second appointment mark exactly 11:00 as selected.
        assertEquals(listOf(LocalTime.of(11, 0)), jessTimes.filter { it.selected }.map { it.time })
        // Checked with `in` because the click's effects also hold the reload.
        assertTrue(BookingChooseTimeSelection.Effects.NotifyParent(Output.GroupAppointmentSelectionChanged(listOf(null, slot))) in chosen.effects)
    }
}
