/*
 * Turns the time-selection State into one list of rows for a RecyclerView, and turns taps on those
 * rows back into Msg dispatches. render takes the single or the group appointment path. Each path
 * builds a calendar row from the day infos when they and a selected date exist, or a loading row
 * otherwise, and then appends that path's mapper rows. onViewCreated registers the delegates that
 * draw those rows. The view model, the arguments and the DI module come from the factory, argument
 * delegate and module set up here.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import android.os.Bundle
import android.view.View
import com.privovik.common.insets.addPaddingEdgeToEdge
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.viewBinding
import com.privovik.squire.R
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.data.features.times.DayType
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.Deps
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection.State
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingChooseTimeCalendarItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.BookingChooseTimeCalendarLoadingItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.bookingChooseTimeCalendarItemDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.bookingChooseTimeCalendarLoadingDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.bookingChooseTimeSingleApptTimeslotsGridWorkingDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.bookingChooseTimeTimeslotsGridLoadingDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.bookingTimesItemsAdditionalItemsDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt.BookingChooseTimeSelectionGroupApptMapper
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt.bookingChooseTimeGroupApptApptInfoDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt.bookingChooseTimeGroupApptApptInfoLoadingDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt.bookingChooseTimeGroupApptDateHeaderDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.group_appt.bookingChooseTimeGroupApptTimeslotsGridWorkingDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt.BookingChooseTimeSelectionSingleApptMapper
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.single_appt.bookingChooseTimeSingleApptDateHeaderDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.data.BookingChooseTimeSelectionArgs
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarDay
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget
import kotlin.LazyThreadSafetyMode
import kotlin.lazy
import com.privovik.squireui.list.SquireListItem
import toothpick.config.Module

class BookingChooseTimeSelectionFragment :
    EffektFragment<State, Msg, Deps>(R.layout.fragment_booking_choose_time) {

    /**
     * The factory is passed as the lazy initializer, so the view model is looked up on first read
     * only. NONE drops locking, which holds only while every first read happens on one thread.
     */
    override val viewModel by lazy(
        LazyThreadSafetyMode.NONE,
        BookingChooseTimeSelectionFragmentViewModelFactory(this, this)
    )
    /**
     * onViewCreated reads the shop's zoneId from these arguments for the calendar delegate, so
     * they must be set before the view is created.
     */
    internal var chooseTimeSelectionArgs: BookingChooseTimeSelectionArgs by FragmentArgumentDelegate()

    /**
     * The factory calls requireView, so binding works only while the fragment has a view; render
     * and applyInsetsToViews both read it.
     */
    private val binding by viewBinding(BookingChooseTimeSelectionFragmentBindingFactory())

    // the booking flow decides where back leads
    override fun backPressedAction(): () -> Unit = { dispatch(Msg.OnBackClicked) }

    /**
     * Rebuilds the full row list from state on every call; the fragment keeps nothing from an
     * earlier render.
     */
    override fun render(state: State) {
        val calendarInfo = state.calendarInfo
        val dayInfos = state.dayInfos
        val items = ArrayList<SquireListItem>()

        // The group branch below differs only in three ways: where the selected slot comes from,
        // the day info cast, and the mapper.
        if (state.isSingleAppointment) {
            // The calendar row needs both day infos and a selected date. If either is null a
            // loading row takes its place, but the mapper rows are still appended.
            if (dayInfos != null && calendarInfo.selectedDate != null) {
                val selectedSlot = state.selectedSlot
                // When the selected slot falls on an unavailable day, the calendar keeps showing
                // previousCalendarInfo, so its selected date and mode stay where they were. The
                // mapper below still gets the current calendarInfo.
                val shownCalendarInfo =
                    if (selectedSlot is State.SelectedSlot.UnavailableDaySlot) selectedSlot.previousCalendarInfo else calendarInfo
                val selectedDate = shownCalendarInfo.selectedDate!!
                // A HashSet keeps one entry per equal day and holds no order.
                val days = HashSet<BookingChooseTimeCalendarDay>()
                for (dayInfo in dayInfos) {
                    // On this path every day info must be the single appointment subtype; any
                    // other subtype throws ClassCastException.
                    val info = dayInfo as DayInfo.SingleAppointmentDayInfo
                    // Today and Workday both become a workday that carries availability. Day off
                    // and out-of-range days keep only their date.
                    val day = when (info.dayType) {
                        is DayType.Today, is DayType.Workday ->
                            BookingChooseTimeCalendarDay.WorkdayDay(info.date, info.availability)
                        is DayType.DayOff -> BookingChooseTimeCalendarDay.DayOffDay(info.date)
                        is DayType.OutsideBookRange -> BookingChooseTimeCalendarDay.OutsideBookRangeDay(info.date)
                    }
                    days.add(day)
                }
                // Month mode passes its visible month and week mode its first visible day, both
                // taken from the shown calendar info.
                val calendarMode = when (val mode = shownCalendarInfo.mode) {
                    is State.CalendarInfo.Mode.Month -> BookingChooseTimeCalendarWidget.CalendarMode.Month(mode.visibleMonth)
                    is State.CalendarInfo.Mode.Week -> BookingChooseTimeCalendarWidget.CalendarMode.Week(mode.firstVisibleDay)
                }
                items.add(BookingChooseTimeCalendarItem(days, selectedDate, calendarMode))
                // The mapper gets the current calendarInfo even when the calendar row shows the
                // previous one.
                items.addAll(BookingChooseTimeSelectionSingleApptMapper.map(calendarInfo, state))
            } else {
                items.add(BookingChooseTimeCalendarLoadingItem)
                items.addAll(BookingChooseTimeSelectionSingleApptMapper.map(calendarInfo, state))
            }
        } else {
            // Same gate as the single path: the calendar row needs both day infos and a selected
            // date.
            if (dayInfos != null && calendarInfo.selectedDate != null) {
                // The selected slot for the calendar is taken from the appointment info lastOrNull
                // returns; with no appointment infos it is null and the current calendar is shown.
                val apptInfo: State.ApptInfo? = state.apptsInfo.lastOrNull()
                val selectedSlot = apptInfo?.selectedSlot
                val shownCalendarInfo =
                    if (selectedSlot is State.SelectedSlot.UnavailableDaySlot) selectedSlot.previousCalendarInfo else calendarInfo
                val selectedDate = shownCalendarInfo.selectedDate!!
                val days = HashSet<BookingChooseTimeCalendarDay>()
                for (dayInfo in dayInfos) {
                    // On this path every day info must be the group subtype, else
                    // ClassCastException.
                    val info = dayInfo as DayInfo.GroupAppointmentDayInfo
                    val day = when (info.dayType) {
                        is DayType.Today, is DayType.Workday ->
                            BookingChooseTimeCalendarDay.WorkdayDay(info.date, info.availability)
                        is DayType.DayOff -> BookingChooseTimeCalendarDay.DayOffDay(info.date)
                        is DayType.OutsideBookRange -> BookingChooseTimeCalendarDay.OutsideBookRangeDay(info.date)
                    }
                    days.add(day)
                }
                val calendarMode = when (val mode = shownCalendarInfo.mode) {
                    is State.CalendarInfo.Mode.Month -> BookingChooseTimeCalendarWidget.CalendarMode.Month(mode.visibleMonth)
                    is State.CalendarInfo.Mode.Week -> BookingChooseTimeCalendarWidget.CalendarMode.Week(mode.firstVisibleDay)
                }
                items.add(BookingChooseTimeCalendarItem(days, selectedDate, calendarMode))
                items.addAll(BookingChooseTimeSelectionGroupApptMapper.map(calendarInfo, state))
            } else {
                items.add(BookingChooseTimeCalendarLoadingItem)
                items.addAll(BookingChooseTimeSelectionGroupApptMapper.map(calendarInfo, state))
            }
        }

        // Items replace the list in one submit.
        binding.timesContent.submitItems(items, null)
    }

    /**
     * Calls super first, then configures the list and registers the delegates that draw the rows
     * render submits.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.timesContent) {
            // With no item animator, resubmitted rows change without animation.
            itemAnimator = null
            isNestedScrollingEnabled = true
            // Tells RecyclerView that row changes do not change its own size, so it can skip a
            // layout request when rows change.
            setHasFixedSize(true)

            // Time taps dispatch Msg values carrying the date and time; group taps also carry the
            // appointment id and index. Each BookingChooseTimeDateCallback gets a different int.
            setDelegates(
                bookingChooseTimeCalendarLoadingDelegate(),
                bookingChooseTimeCalendarItemDelegate(
                    chooseTimeSelectionArgs.shop.zoneId,
                    true,
                    BookingChooseTimeSelectionFragmentCalendarListener(this@BookingChooseTimeSelectionFragment),
                    BookingChooseTimeDateCallback(this@BookingChooseTimeSelectionFragment, 0),
                    SelectionFragmentActions(this@BookingChooseTimeSelectionFragment, 0)
                ),
                bookingChooseTimeSingleApptDateHeaderDelegate(),
                bookingChooseTimeGroupApptDateHeaderDelegate(),
                bookingChooseTimeGroupApptApptInfoLoadingDelegate(),
                bookingChooseTimeGroupApptApptInfoDelegate(),
                bookingChooseTimeGroupApptTimeslotsGridWorkingDelegate(
                    { item, time -> dispatch(Msg.OnGroupApptTimeClicked(item.date, item.appointmentId, item.appointmentIndex, time)) },
                    BookingChooseTimeDateCallback(this@BookingChooseTimeSelectionFragment, 1)
                ),
                bookingChooseTimeTimeslotsGridLoadingDelegate(),
                bookingChooseTimeSingleApptTimeslotsGridWorkingDelegate(
                    { date, time -> dispatch(Msg.OnSingleApptTimeClicked(date, time)) }
                ),
                bookingTimesItemsAdditionalItemsDelegate(
                    BookingChooseTimeDateCallback(this@BookingChooseTimeSelectionFragment, 2),
                    BookingChooseTimeDateCallback(this@BookingChooseTimeSelectionFragment, 3)
                )
            )
        }
    }

    override fun applyInsetsToViews() {
        binding.timesContent.addPaddingEdgeToEdge()
    }

    /**
     * Appending to an empty array yields a one-element array holding the module built with this
     * fragment.
     */
    override fun getModules(): Array<Module> = emptyArray<Module>() + BookingChooseTimeSelectionModule(this)

    companion object
}
