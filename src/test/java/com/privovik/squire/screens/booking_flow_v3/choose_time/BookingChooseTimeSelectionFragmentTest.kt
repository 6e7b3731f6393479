/*
 * Drives the choose-time flow inside a real MainActivity under Robolectric, against a
 * BackendServer started for each test instance, and checks what the calendar and time list show
 * and what the flow reports. open() loads the shop and service over Retrofit, binds the screen's
 * dependencies in Toothpick, then adds the flow fragment. Screen then finds the nested selection
 * fragment, its list and the time grid item. The selection is added asynchronously, so every look
 * at the screen goes through until(), which steps the main looper and waits until a condition
 * holds. Outputs reach the test through the ParentListener bound in open().
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.trymonad.Try
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.features.times.AvailabilityTimesRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.data.BookingChooseTimeFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelectionFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingChooseTimeCalendarItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingTimesItemsAdditionalItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt.BookingChooseTimeSingleApptTimeslotsGridWorkingItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import com.privovik.squireui.list.SquireRecyclerView
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module

@RunWith(RobolectricTestRunner::class)
class BookingChooseTimeSelectionFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, and
     * stop() shuts it down afterwards.
     */
    private val server = BackendServer().start()
    /**
     * Filled by the ParentListener that open() binds, in the order the flow reports.
     */
    private val outputs = mutableListOf<BookingChooseTimeFlow.Output>()

    @After
    fun stop() = server.stop()

    /**
     * Polls at most 1000 times: each round runs main-looper tasks due within the next 50 ms of
     * looper time, checks the condition, then sleeps 20 ms of real time so work on other threads
     * can progress. The worst case is about 20 s of real time before it throws.
     */
    private fun until(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        error("the screen never got there")
    }

    private fun open(shopId: String, serviceId: String): Screen {
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        val shops = ShopsRepository(retrofit.create())
        // A failed load fails the cast with ClassCastException, and a missing id makes first()
        // throw, so a wrong id fails here rather than on the screen.
        val shop = runBlocking { (shops.loadShops(LocationFilter()) as Try.Success).value.first { it.id == shopId } }
        val service = runBlocking { (shops.loadServices(shop) as Try.Success).value.first { it.id == serviceId } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The bindings go into the activity's scope under the application's scope, and they must
        // be installed before the fragment is created so that its injection finds them.
        Toothpick.openScopes(activity.application, activity).installModules(Module().apply {
            bind(AvailabilityTimesRepository::class.java).toInstance(AvailabilityTimesRepository(retrofit.create()))
            bind(BookingFlow.ToolbarInputs::class.java).toInstance(BookingFlow.ToolbarInputs())
            bind(CurrentScreenInput::class.java).toInstance(CurrentScreenInput())
            bind(BookingChooseTimeSelection.Inputs::class.java).toInstance(BookingChooseTimeSelection.Inputs())
            bind(BookingChooseTimeFlow.ParentListener::class.java).toInstance(object : BookingChooseTimeFlow.ParentListener {
                override fun onChooseTimeFlowOutput(output: BookingChooseTimeFlow.Output) {
                    outputs += output
                }
            })
        })
        // One appointment with any barber and the one service; the two trailing flags are passed
        // as false.
        val args = BookingChooseTimeFlowArgs(shop, listOf(BookingChooseTimeFlowArgs.ApptInfo(SelectedBarberInfo.AnyBarber, listOf(service))), false, false)
        val flow = Screens.BookingV3.ChooseTime(args).createFragment(activity.supportFragmentManager.fragmentFactory)
        // commitNow attaches the flow synchronously, so the returned Screen can be queried at
        // once. The flow's child selection fragment still appears later.
        activity.supportFragmentManager.beginTransaction().add(R.id.main_container, flow).commitNow()
        return Screen(activity, flow)
    }

    /**
     * The choose-time flow as MainActivity shows it, and its selection's list.
     */
    class Screen(val activity: MainActivity, val flow: androidx.fragment.app.Fragment) {
        /**
         * Null until the flow has added its selection fragment and that fragment has a view.
         */
        fun selection() = flow.childFragmentManager.fragments.filterIsInstance<BookingChooseTimeSelectionFragment>().firstOrNull()?.view
        /**
         * The !! throws if the selection isn't there yet, so call this only after until() has seen
         * selection() non-null.
         */
        fun list() = selection()!!.requireViewById<SquireRecyclerView>(R.id.timesContent)
        /**
         * Null while the list has no working time grid, which is the case for a day with no times.
         */
        fun grid() = list().adapter.currentList.filterIsInstance<BookingChooseTimeSingleApptTimeslotsGridWorkingItem>().firstOrNull()
    }

    /**
     * Depth-first walk that returns only leaf views, so a day cell's clickable container is
     * reached through the leaf's parent.
     */
    private fun cells(view: View): List<View> = if (view is ViewGroup) (0 until view.childCount).flatMap { cells(view.getChildAt(it)) } else listOf(view)

    /**
     * Brooklyn keeps a waiting list: a day its barber is booked out shows no times, and offers the waiting list.
     */
    @Test
    fun aFullDayOffersTheWaitingList() {
        val backend = server.backend
        val newYork = java.time.ZoneId.of("America/New_York")
        // Asks the backend for the shop's day availability over the next 14 days in New York time,
        // for the one service.
        val days = backend.availability("shop-brooklyn", LocalDate.now(newYork), LocalDate.now(newYork).plusDays(14), listOf("svc-bk-cut"))
        // The second free day: the week shown starts at the first.
        val full = LocalDate.parse(days.filter { (it["availability"] as Double) > 0 }[1]["day"] as String)
        // A confirmed appointment at 10:00 New York time on that day. It is meant to use up the
        // day, so the calendar marks it full.
        backend.appointments += com.privovik.backend.Backend.Appointment(
            "full", "shop-brooklyn", "barber-sam", "customer-alex", full.atTime(10, 0).atZone(newYork).toInstant(), 8 * 60L,
            listOf("svc-bk-cut"), "confirmed", "FULL01", "brandedAndroid", java.time.Instant.now(),
        )
        val screen = open("shop-brooklyn", "svc-bk-cut")
        until { screen.selection() != null && screen.grid() != null }
        // Position 0 of the list holds the calendar widget. The cast fails if anything else is
        // bound there.
        val widget = screen.list().findViewHolderForAdapterPosition(0)!!.itemView as BookingChooseTimeCalendarWidget
        var fullCell: View? = null
        // The day cell shows up only after the calendar has drawn the loaded availability, so this
        // polls. also() keeps the match found in the last round.
        until { cells(widget.weekCalendar).firstOrNull { it.contentDescription == "calendar_day_full_$full" }.also { fullCell = it } != null }
        (fullCell!!.parent as View).performClick()

        // No times that day, and the waiting list under them.
        until { screen.list().adapter.currentList.any { it is BookingTimesItemsAdditionalItem && it.date == full && it.showWaitingList } }
        // The full day lists no time grid at all, only the additional item with the waiting list.
        assertEquals(null, screen.grid())
        var waitingList: View? = null
        // The waiting-list view can be present but hidden, so the wait also requires VISIBLE.
        until { screen.list().findViewById<View>(R.id.choose_time_waiting_list)?.takeIf { it.visibility == View.VISIBLE }.also { waitingList = it } != null }
        waitingList!!.performClick()
        until { outputs.isNotEmpty() }
        // Checks the last output, not the only one, because the day click may have reported first.
        assertEquals(true, outputs.last() is BookingChooseTimeFlow.Output.SingleApptSelectionChanged.WaitingListSelected)
    }

    /**
     * The choose-time flow shows the selection: the calendar draws the stand-in's days, the first free day's times
     * are listed, and a tap on one hands the booking flow that time.
     */
    @Test
    fun theFirstFreeDaysTimesAreListedAndATapChoosesOne() {
        val screen = open("shop-midtown", "svc-cut")
        val activity = screen.activity
        fun list() = screen.list()
        fun grid() = screen.grid()
        until { screen.selection() != null && grid() != null }
        // single() also proves that the list holds exactly one calendar item.
        val calendar = list().adapter.currentList.filterIsInstance<BookingChooseTimeCalendarItem>().single()
        val day = grid()!!.date
        // The day whose times are listed is the day the calendar marks as selected.
        assertEquals(day, calendar.selectedDate)

        // The week calendar draws the chosen day as chosen.
        val widget = list().findViewHolderForAdapterPosition(0)!!.itemView as BookingChooseTimeCalendarWidget
        // The selected day is drawn with the calendar_day_selected_ prefix, unlike the other days.
        until { cells(widget.weekCalendar).any { it.contentDescription == "calendar_day_selected_$day" } }

        // Looks up the grid's adapter position, its bound GridLayout and the child at that index.
        // This assumes that grid children line up with timeslots by index. It yields null while
        // the holder isn't bound, which is why the later wait uses a safe call.
        fun cell(index: Int) = (list().findViewHolderForAdapterPosition(list().adapter.currentList.indexOf(grid()))?.itemView as? GridLayout)?.getChildAt(index) as? TextView
        // Picks the first available slot; an unavailable slot before it would still occupy its own
        // grid child.
        val first = grid()!!.timeslots.first { it.isAvailable }
        val index = grid()!!.timeslots.indexOf(first)
        assertEquals(first.timeText.resolve(activity), cell(index)!!.text)
        // Not activated before the tap, so the later activated state comes from the tap.
        assertFalse(cell(index)!!.isActivated)
        cell(index)!!.performClick()
        until { outputs.isNotEmpty() }

        // single() requires exactly one output, so nothing was reported before the tap.
        val chosen = outputs.single() as BookingChooseTimeFlow.Output.SingleApptSelectionChanged.TimeSelected
        // The reported time slot, converted to local date-time, must equal the listed day combined
        // with the slot's time.
        assertEquals(LocalDateTime.of(day, first.time), (chosen.selectedTime as BookingOrderSelection.SelectedTimeInfo.TimeSlot).time.field.toLocalDateTime())
        // The chosen time shows as chosen once the screen draws the new state.
        until { cell(index)?.isActivated == true }

        // A tap on another free day of the week lists that day's times.
        val other = cells(widget.weekCalendar).first { (it.contentDescription as? String)?.startsWith("calendar_day_available_") == true }
        // Strips the prefix to recover the ISO date that the cell's description ends with.
        val otherDay = LocalDate.parse((other.contentDescription as String).removePrefix("calendar_day_available_"))
        (other.parent as View).performClick()
        // Done once the grid is rebuilt for the tapped day.
        until { grid()?.date == otherDay }
    }
}
