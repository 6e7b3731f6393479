/*
 * Runs the choose-time step of booking as a model-view-update unit. It holds an immutable State,
 * takes Msg values from the view, from effects and from the parent, sends Output values to the
 * parent, and returns Effects that load availability or notify the parent. update routes each Msg
 * to a helper such as selectDate, selectSingleApptTime or selectGroupApptTime. It then compares
 * the appointments' slots before and after, and adds a NotifyParent effect when they differ.
 * Loaded days build up in dayInfoStorage; until the first successful load dayInfos is null, and
 * every date, time or waiting-list click leaves the state unchanged. Loading begins only with
 * OnViewCreated, which also starts the input subscription.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import android.os.Parcelable
import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.AssertionException
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.upd
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.times.AvailabilityTimesRepository
import com.privovik.squire.data.features.times.DateTimeInfo
import com.privovik.squire.data.features.times.DayInfo
import com.privovik.squire.data.features.times.DayType
import com.privovik.squire.data.features.times.TimeInfo
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.data.BookingChooseTimeSelectionArgs
import com.github.terrakok.cicerone.Router
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import javax.inject.Inject
import timber.log.Timber
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.parcelize.Parcelize

/**
 * Groups the screen's types with functions that return new states and effect values rather than
 * loading anything themselves.
 */
object BookingChooseTimeSelection {
    
    /**
     * Dependencies handed to the effects. router is a bare constructor parameter, not a property,
     * so it cannot be read from a Deps instance.
     */
    class Deps @Inject constructor(
        val args: BookingChooseTimeSelectionArgs,
        router: Router,
        val errorDelegate: ErrorDelegate,
        val alertShowerInputs: AlertShower.Inputs,
        val parentListener: ParentListener,
        val toolbarInputs: BookingFlow.ToolbarInputs,
        val availabilityTimesRepository: AvailabilityTimesRepository,
        val currentScreenInput: CurrentScreenInput,
        val configProvider: ConfigProvider,
        val inputs: Inputs,
    )
    
    /**
     * Hot stream for inputs from the parent. With the default MutableSharedFlow settings nothing
     * is replayed, so an input emitted while no collector is active is lost.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()
    
    /**
     * Inputs reach update wrapped in Msg.InputReceived.
     */
    sealed class Input {
        /**
         * While disableUi is true, date, time, waiting-list and next-available requests all leave
         * the state unchanged; deselecting a date is still handled.
         */
        data class DisableUiFromParent(val disableUi: Boolean) : Input()
    }
    
    /**
     * Parcelable so the whole screen state can be saved and restored. A group time pick raises
     * isValidatingTimeslotsForGA, and the next AvailabilityResult lowers it, whether it succeeds
     * or fails. restrictTimeslotsHashMap maps an appointment id to false once the full time list
     * was asked for that appointment.
     */
    @Parcelize
    data class State(
        val shop: Shop,
        val apptsInfo: List<ApptInfo>,
        val calendarInfo: CalendarInfo,
        val dayInfoStorage: DayInfoStorage?,
        val showUnavailableTimeslotsFeatureEnabled: Boolean,
        val allowWaitingLists: Boolean,
        val todayDate: LocalDate,
        
        val restrictTimeslotsHashMap: HashMap<String, Boolean>,
        val isValidatingTimeslotsForGA: Boolean = false,
        
        val isUiDisabledByParent: Boolean = false,
        
        val isReschedulingMode: Boolean,
    ) : Parcelable {
        /**
         * False for two or more appointments, which switches loading, time picking and parent
         * output to the group variants.
         */
        val isSingleAppointment = apptsInfo.size == 1
        
        /**
         * Computed on every construction and copy, so a State with an empty apptsInfo cannot be
         * created: last() throws NoSuchElementException. For a single appointment this is also
         * index 0, the index the single-appointment paths write to.
         */
        val selectedSlot = apptsInfo.last().selectedSlot
        /**
         * Null until the first successful availability load.
         */
        val dayInfos: Set<DayInfo>? = dayInfoStorage?.dayInfos
        
        /**
         * Clears every appointment's slot but keeps the calendar. updateSelectedDate calls it
         * whenever it changes the selected date or the view.
         */
        fun withoutSelectedSlots() = this.copy(
            apptsInfo = apptsInfo.map { it.withSlot(null) }
        )
        
        /**
         * Returns a copy with only the slot at apptIndex swapped; passing null clears it. An index
         * outside 0 until size throws at once instead of returning an unchanged state.
         */
        fun replaceApptSlot(apptIndex: Int, slot: SelectedSlot?): State {
            if (apptIndex < 0 || apptIndex >= apptsInfo.size) {
                throw IndexOutOfBoundsException("ApptIndex: $apptIndex, Size: ${apptsInfo.size}")
            }
            
            val newApptsInfo = apptsInfo.mapIndexed { index, apptInfo ->
                if (index == apptIndex) {
                    apptInfo.withSlot(slot)
                } else {
                    apptInfo
                }
            }
            
            return this.copy(apptsInfo = newApptsInfo)
        }
        
        /**
         * One appointment of the booking: the barber choice, the services, and the slot chosen for
         * it so far, null when none.
         */
        @Parcelize
        data class ApptInfo(
            val barberInfo: SelectedBarberInfo,
            val services: List<Service>,
            val selectedSlot: SelectedSlot?,
        ) : Parcelable {
            fun withSlot(slot: SelectedSlot?): ApptInfo {
                return this.copy(selectedSlot = slot)
            }
        }
        
        /**
         * selectedDate is null while no day is chosen, which is how the screen starts.
         */
        @Parcelize
        data class CalendarInfo(
            val mode: Mode,
            val selectedDate: LocalDate?,
        ) : Parcelable {
            
            /**
             * Month shows visibleMonth. Week shows seven days from firstVisibleDay, the span that
             * updateSelectedDate checks against.
             */
            sealed class Mode : Parcelable {
                @Parcelize
                data class Month(val visibleMonth: YearMonth) : Mode()
                
                @Parcelize
                data class Week(val firstVisibleDay: LocalDate) : Mode()
            }
        }
        
        /**
         * What the user picked for one appointment. isAvailable is true for a concrete time and
         * for a waiting-list day, and false only for UnavailableDaySlot.
         */
        sealed class SelectedSlot : Parcelable {
            abstract val isAvailable: Boolean
            
            @Parcelize
            data class AvailableSlot(
                val barberSelectionInfo: SelectedBarberInfo,
                val dateTime: LocalDateTime,
            ) : SelectedSlot() {
                override val isAvailable = true
            }
            
            /**
             * Covers a whole date with no time. update builds it only when allowWaitingLists is
             * set, which initialState allows only for a single appointment.
             */
            @Parcelize
            data class WaitingListSlot(
                val barberSelectionInfo: SelectedBarberInfo,
                val date: LocalDate,
            ) : SelectedSlot() {
                override val isAvailable = true
            }
            
            /**
             * Built by selectDate for a day off or a day outside the booking range, keeping the
             * calendar as it was before the click.
             */
            @Parcelize
            data class UnavailableDaySlot(
                val primaryBarberSelectionInfo: SelectedBarberInfo,
                val previousCalendarInfo: CalendarInfo,
                val primaryDate: LocalDate,
                val type: Type,
            ) : SelectedSlot() {
                override val isAvailable: Boolean
                    get() = false
                
                enum class Type {
                    DayOff,
                    OutsideBookRange,
                }
            }
        }
    }
    
    /**
     * Inputs to update, from the view, from effect results and from the parent.
     */
    sealed class Msg {
        data object OnTodayDateClicked : Msg()
        
        data class OnDateClicked(val date: LocalDate) : Msg()
        data class OnDateDeselected(val date: LocalDate) : Msg()
        data object OnExpandToMonthView : Msg()
        
        data class OnSingleApptTimeClicked(
            val date: LocalDate,
            val time: LocalTime,
        ) : Msg()
        
        /**
         * Marks the appointment's timeslots as unrestricted by storing false for its id.
         */
        data class OnShowAllTimeslotsClicked(val appointmentId: String) : Msg()
        /**
         * apptIndex chooses which appointment gets the slot; apptId picks that appointment's time
         * list inside the day.
         */
        data class OnGroupApptTimeClicked(
            val date: LocalDate,
            val apptId: String,
            val apptIndex: Int,
            val time: LocalTime,
        ) : Msg()
        
        data class AddToWaitingListForDate(val date: LocalDate) : Msg()
        data object OnBackClicked : Msg()
        
        data object OnViewCreated : Msg()
        
        data class OnVisibleMonthUpdated(val month: YearMonth) : Msg()
        
        /**
         * selectFirstAvailableTime mirrors the flag the availability effects are built with. When
         * true, it makes update pick the earliest loaded day.
         */
        data class AvailabilityResult(
            val result: Try<List<DayInfo>>,
            val selectFirstAvailableTime: Boolean,
        ) : Msg()
        
        /**
         * Asks for the earliest time after date for the last appointment's barber or shop; a group
         * booking still uses only that last appointment.
         */
        data class SelectNextAvailableTimeAfterDate(val date: LocalDate) : Msg()
        data class NextAvailableTimeAfterDateResult(
            val date: LocalDate,
            val result: Try<DateTimeInfo>,
        ) : Msg()
        
        data class InputReceived(val input: Input) : Msg()
    }
    
    /**
     * Results for the parent, delivered by Effects.NotifyParent.
     */
    sealed class Output {
        /**
         * Derived from the last slot by notifySelectionChanged. An AvailableSlot maps to
         * TimeSelected and a WaitingListSlot to WaitingListSelected; anything else, null included,
         * maps to TimeDeselected.
         */
        sealed class SingleAppointmentSelectionChanged : Output() {
            data class TimeSelected(
                val barberSelectionInfo: SelectedBarberInfo,
                val dateTime: LocalDateTime,
            ) : SingleAppointmentSelectionChanged()
            
            data object TimeDeselected : SingleAppointmentSelectionChanged()
            
            data class WaitingListSelected(
                val barberSelectionInfo: SelectedBarberInfo,
                val date: LocalDate,
            ) : SingleAppointmentSelectionChanged()
        }
        
        /**
         * Carries every appointment's slot in appointment order, nulls included, so the parent
         * also sees partial group picks.
         */
        data class GroupAppointmentSelectionChanged(
            val newSelection: List<State.SelectedSlot?>,
        ) : Output()
        
        data object BackToPreviousScreen : Output()
    }
    
    interface ParentListener {
        fun onOutput(output: Output)
    }
    
    /**
     * Sorts loaded days by date, ascending, and returns the first one the condition accepts. It
     * returns null when nothing is loaded or no day matches. The condition also receives state, so
     * callers can test a day against it.
     */
    fun findFirstDayWithCondition(state: State, condition: (State, DayInfo) -> Boolean): DayInfo? {
        return state.dayInfos?.sortedBy { it.date }?.firstOrNull { dayInfo ->
            condition(state, dayInfo)
        }
    }
    
    /**
     * The condition below accepts every day, so the earliest loaded day is taken whatever its
     * availability. The cleared selectedDate reaches only that condition and is not part of the
     * result.
     */
    fun selectFirstAvailableTime(
        state: State,
    ): Upd<State, Effekt<Deps, Msg>>? {
        // Searches the days with no date selected in the calendar
        val firstAvailableDay = findFirstDayWithCondition(
            state.copy(
                calendarInfo = state.calendarInfo.copy(selectedDate = null)
            )
        ) { _, _ ->
            true
        }
        
        // The date is set before selectDate runs. selectDate's own updateSelectedDate then sees
        // the same date and changes nothing, and the date stays set even when selectDate declines
        // the day.
        return firstAvailableDay?.let { dayInfo ->
            BookingChooseTimeSelection.selectDate(
                state = updateSelectedDate(
                    state = state,
                    selectedDate = dayInfo.date,
                    scrollToNextMonth = false,
                ),
                date = dayInfo.date,
                scrollToNextMonth = false,
            )
        }
    }
    
    /**
     * Picks the load effect. One appointment with a specific barber loads that barber's days, any
     * other barber choice loads the shop's days, and two or more appointments load group days for
     * all of them. The date range is passed through unchanged.
     */
    fun loadAvailability(
        state: State,
        fromDate: LocalDate,
        toDate: LocalDate,
        selectFirstAvailableTime: Boolean,
    ): Effekt<Deps, Msg> {
        return when {
            state.isSingleAppointment -> {
                val apptInfo = state.apptsInfo.last()
                when (val barberInfo = apptInfo.barberInfo) {
                    is SelectedBarberInfo.WithBarber -> Effects.LoadBarberAvailability(
                        barber = barberInfo.barber,
                        shop = state.shop,
                        rangeFrom = fromDate,
                        rangeTo = toDate,
                        services = apptInfo.services,
                        selectFirstAvailableTime = selectFirstAvailableTime,
                    )
                    else -> Effects.LoadShopAvailability(
                        shop = state.shop,
                        rangeFrom = fromDate,
                        rangeTo = toDate,
                        services = apptInfo.services,
                        selectFirstAvailableTime = selectFirstAvailableTime,
                    )
                }
            }
            else -> Effects.LoadGroupApptAvailability(
                shop = state.shop,
                rangeFrom = fromDate,
                rangeTo = toDate,
                apptsInfo = state.apptsInfo,
                selectFirstAvailableTime = selectFirstAvailableTime,
            )
        }
    }
    
    /**
     * Example: with today in month M and no date chosen, the range runs from today to the end of
     * M+2. A chosen date in M+4 stretches it to the end of M+4, while one in M+1 keeps M+2.
     * selectFirstAvailableTime is false, so update picks the first date on its own when the result
     * arrives.
     */
    fun loadInitialAvailability(state: State): Effekt<Deps, Msg> {
        val calendarMonth = YearMonth.from(state.todayDate)
        // Load at least 3 months of data
        val to = state.calendarInfo.selectedDate?.let { YearMonth.from(it) }.let {
            if (it != null && it.isAfter(calendarMonth.plusMonths(2))) it else calendarMonth.plusMonths(2)
        }.atEndOfMonth()
        
        return loadAvailability(
            state = state,
            fromDate = state.todayDate,
            toDate = to,
            selectFirstAvailableTime = false
        )
    }
    
    /**
     * Uses only the last appointment: WithBarber asks about that barber, and any other choice asks
     * about the shop.
     */
    fun loadNextAvailableTimeAfterDate(state: State, date: LocalDate): Effekt<Deps, Msg> {
        val apptInfo = state.apptsInfo.last()
        val barberInfo = apptInfo.barberInfo
        val services = apptInfo.services
        val shop = state.shop
        return when (barberInfo) {
            is SelectedBarberInfo.WithBarber -> Effects.LoadBarberNextAvailableTimeAfterDate(
                barber = barberInfo.barber,
                shop = shop,
                services = services,
                date = date,
            )
            
            else -> Effects.LoadShopNextAvailableTimeAfterDate(
                shop = shop,
                services = services,
                date = date,
            )
        }
    }
    
    /**
     * Guards run in order: a pending group validation, a parent-disabled UI, a day that is not
     * loaded, and a day that cannot be booked each return without a change. Only OnDateClicked
     * passes hideTimeUnavailableError as false.
     */
    fun selectDate(
        state: State,
        date: LocalDate,
        scrollToNextMonth: Boolean = true,
        hideTimeUnavailableError: Boolean = true,
        preferTodayIsAvailable: Boolean = true,
    ): Upd<State, Effekt<Deps, Msg>> {
        // For group bookings, a date click is ignored until the reload started by a group time
        // pick returns.
        if (state.isValidatingTimeslotsForGA && !state.isSingleAppointment) {
            return upd(
                state = state,
            )
        }
        
        if (state.isUiDisabledByParent) {
            return upd(state = state)
        }
        
        val dayInfo = state.dayInfos?.firstOrNull { it.date == date }
        
        // A click on a day that is not loaded is logged as an assertion. When
        // hideTimeUnavailableError is false, it also shows an error alert and loads the whole
        // month of that date, first to last day.
        if (dayInfo == null) {
            val dateClickedOnNonExistedDayInfoException = AssertionException("DateClicked $date with no dayInfo")
            Timber.e(dateClickedOnNonExistedDayInfoException)
            
            if (!hideTimeUnavailableError) {
                return upd(
                    state = state,
                    effekts = setOf(
                        AlertEffects.ShowAlert<Deps, Msg>(
                            Text.ResText(R.string.choose_time_day_not_loaded),
                            AlertType.Error,
                        ) { alertShowerInputs }
                    ) + loadAvailability(
                        state = state,
                        fromDate = date.withDayOfMonth(1),
                        toDate = YearMonth.from(date).atEndOfMonth(),
                        selectFirstAvailableTime = false
                    )
                )
            }
            
            return upd(state = state)
        }
        
        // A day with no free times passes only if waiting lists are on, or if it is today and
        // preferTodayIsAvailable holds. Example: with waiting lists off and the default true flag,
        // today with availability 0 is selected, while a workday with availability 0 is refused.
        if (dayInfo.availability <= 0 && (dayInfo.dayType !is DayType.Today || !preferTodayIsAvailable) && !state.allowWaitingLists) {
            Timber.d("No availability for ${dayInfo.date}, we cannot select it")
            return upd(state = state)
        }
        
        // In Week mode with scrollToNextMonth true, a date outside the visible week leaves the
        // state untouched here, so the date is not selected. OnTodayDateClicked meets this when
        // today is out of view.
        val updDateAndScrolling = updateSelectedDate(
            state = state,
            selectedDate = date,
            scrollToNextMonth = scrollToNextMonth
        )
        
        val previousCalendarInfo = state.calendarInfo
        val selectedDate = dayInfo.date
        // A day off or an out-of-range day puts an UnavailableDaySlot on appointment 0, recording
        // the calendar from before the click.
        val newState = when (dayInfo.dayType) {
            is DayType.Today, is DayType.Workday -> updDateAndScrolling
            
            is DayType.DayOff -> updDateAndScrolling.replaceApptSlot(
                apptIndex = 0,
                slot = State.SelectedSlot.UnavailableDaySlot(
                    primaryBarberSelectionInfo = state.apptsInfo.last().barberInfo,
                    previousCalendarInfo = previousCalendarInfo,
                    primaryDate = selectedDate,
                    type = State.SelectedSlot.UnavailableDaySlot.Type.DayOff
                )
            )
            
            is DayType.OutsideBookRange -> updDateAndScrolling.replaceApptSlot(
                apptIndex = 0,
                slot = State.SelectedSlot.UnavailableDaySlot(
                    primaryBarberSelectionInfo = state.apptsInfo.last().barberInfo,
                    previousCalendarInfo = previousCalendarInfo,
                    primaryDate = selectedDate,
                    type = State.SelectedSlot.UnavailableDaySlot.Type.OutsideBookRange
                )
            )
        }
        
        // For a single appointment, index 0 is also the last. A day off or out-of-range day
        // therefore returns the state from before the click, leaving date, view and slots as they
        // were.
        if (newState.selectedSlot is State.SelectedSlot.UnavailableDaySlot) {
            Timber.d("Slot is UnavailableDaySlot")
            return upd(state = state)
        }
        
        return upd(state = newState)
    }
    
    /**
     * Returns the state with the date set and, when the date or view changes, every slot cleared.
     * Month mode always switches to a week that starts at the date. In Week mode an unchanged date
     * keeps the state, slots included.
     */
    fun updateSelectedDate(
        state: State,
        selectedDate: LocalDate,
        scrollToNextMonth: Boolean,
    ): State {
        val calendarInfo = state.calendarInfo
        
        return when (calendarInfo.mode) {
            is State.CalendarInfo.Mode.Week -> when {
                calendarInfo.selectedDate != selectedDate -> {
                    val firstVisibleDay = calendarInfo.mode.firstVisibleDay
                    when {
                        // Week-view membership is checked against seven days, firstVisibleDay
                        // through firstVisibleDay + 6. Example: with firstVisibleDay on the 10th,
                        // the 10th to the 16th stay in place, while the 17th falls to the else
                        // branch.
                        firstVisibleDay <= selectedDate && selectedDate < firstVisibleDay.plusDays(7) -> {
                            state.copy(
                                calendarInfo = calendarInfo.copy(
                                    selectedDate = selectedDate
                                )
                            ).withoutSelectedSlots()
                        }
                        
                        else -> {
                            // A date outside the visible week restarts the week at that date only
                            // when scrollToNextMonth is false. With true, the state comes back
                            // unchanged and the date is not set.
                            if (!scrollToNextMonth) {
                                state.copy(
                                    calendarInfo = State.CalendarInfo(
                                        mode = State.CalendarInfo.Mode.Week(firstVisibleDay = selectedDate),
                                        selectedDate = selectedDate
                                    )
                                ).withoutSelectedSlots()
                            } else {
                                state
                            }
                        }
                    }
                }
                
                else -> state
            }
            
            else -> state.copy(
                calendarInfo = State.CalendarInfo(
                    mode = State.CalendarInfo.Mode.Week(firstVisibleDay = selectedDate),
                    selectedDate = selectedDate
                )
            ).withoutSelectedSlots()
        }
    }
    
    /**
     * Puts a time on appointment 0 only when all of these hold: the date is the calendar's
     * selected date, the day is loaded as a single-appointment day, and the time exists and is
     * available. Every other case logs and returns the state unchanged. No effects are produced;
     * update tells the parent of the pick.
     */
    fun selectSingleApptTime(
        state: State,
        date: LocalDate,
        time: LocalTime,
    ): Upd<State, Effekt<Deps, Msg>> {
        if (state.isUiDisabledByParent) {
            return upd(
                state = state,
            )
        }
        
        // time can be selected only if appropriate day data exist and time data exists and time is available
        val dayInfo = state.dayInfos?.firstOrNull { it.date == date }
        
        // A group-type day here is treated as a broken invariant: it is logged as an assertion and
        // ignored.
        if (dayInfo != null && dayInfo !is DayInfo.SingleAppointmentDayInfo) {
            Timber.e(AssertionException("Failed requirement"))
            return upd(state = state)
        }
        
        // The cast cannot fail, since every other day type already returned above. A day without
        // dayTimesInfo gives null, which is handled as an unknown time.
        val singleTimeInfoOrNull = if (dayInfo != null) {
            (dayInfo as DayInfo.SingleAppointmentDayInfo).dayTimesInfo?.times?.firstOrNull { it.time == time }
        } else {
            null
        }
        
        return upd(
            state = when {
                state.calendarInfo.selectedDate != date -> {
                    Timber.d("time can not be selected because days are not the same. expected ${state.calendarInfo.selectedDate}, but got $date")
                    state
                }
                
                dayInfo == null -> {
                    Timber.d("time can not be selected due to no information about day: $date")
                    state
                }
                
                singleTimeInfoOrNull == null -> {
                    Timber.d("time can not be selected due to no information about time: $time")
                    state
                }
                
                // A shop-level time is booked with AnyBarber; a time of any other TimeInfo type
                // keeps the appointment's barber choice. Clicking the slot already chosen rebuilds
                // an equal slot, so no output follows.
                singleTimeInfoOrNull.isAvailable -> {
                    state.replaceApptSlot(
                        apptIndex = 0,
                        slot = State.SelectedSlot.AvailableSlot(
                            barberSelectionInfo = when (singleTimeInfoOrNull) {
                                is TimeInfo.ShopTimeInfo -> {
                                    SelectedBarberInfo.AnyBarber
                                }
                                
                                else -> {
                                    state.apptsInfo.last().barberInfo
                                }
                            },
                            dateTime = LocalDateTime.of(date, time)
                        )
                    )
                }
                
                else -> {
                    Timber.d("No time can be selected: $time")
                    state
                }
            },
            effekts = emptySet(),
        )
    }
    
    /**
     * The state the screen opens with: no days loaded and no date chosen yet.
     */
    fun initialState(args: BookingChooseTimeSelectionArgs, configProvider: ConfigProvider) = State(
        shop = args.shop,
        apptsInfo = args.apptsInfo.map { State.ApptInfo(it.barberInfo, it.services, null) },
        calendarInfo = State.CalendarInfo(State.CalendarInfo.Mode.Month(YearMonth.now(args.shop.zoneId)), null),
        dayInfoStorage = null,
        showUnavailableTimeslotsFeatureEnabled = configProvider.getBoolean("android-show-unavailable-timeslots", false),
        allowWaitingLists = args.shop.waitingListEnabled && args.apptsInfo.size == 1,
        todayDate = LocalDate.now(args.shop.zoneId),
        restrictTimeslotsHashMap = HashMap(),
        isReschedulingMode = args.preventJumpToLastSelectedTimeOnStart,
    )

    /**
     * Each branch builds its result. The final step appends a NotifyParent effect whenever the
     * slots changed, so the helpers never send selection outputs themselves.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> {
        // OnViewCreated loads the initial range and subscribes to parent inputs. OnDateDeselected
        // clears slots but keeps the selected date and view. OnExpandToMonthView shows the month
        // of the selected date, or of today when none is chosen. OnShowAllTimeslotsClicked copies
        // the map into a new HashMap, so the previous state's map is never changed. OnBackClicked
        // only notifies the parent.
        val upd: Upd<State, Effekt<Deps, Msg>> = when (msg) {
            is Msg.OnViewCreated -> upd(state, setOf(loadInitialAvailability(state), Effects.SubscribeToInputs))
            is Msg.OnTodayDateClicked -> selectDate(state, state.todayDate)
            is Msg.OnDateClicked -> selectDate(state, msg.date, hideTimeUnavailableError = false)
            is Msg.OnDateDeselected -> upd(state.withoutSelectedSlots())
            is Msg.OnExpandToMonthView -> upd(
                state.copy(
                    calendarInfo = state.calendarInfo.copy(
                        mode = State.CalendarInfo.Mode.Month(YearMonth.from(state.calendarInfo.selectedDate ?: state.todayDate))
                    )
                )
            )
            is Msg.OnVisibleMonthUpdated -> {
                // A visible month is recorded only in Month mode. In Week mode the state stays as
                // it is, though the loading below still runs.
                val newState = if (state.calendarInfo.mode is State.CalendarInfo.Mode.Month) {
                    state.copy(calendarInfo = state.calendarInfo.copy(mode = State.CalendarInfo.Mode.Month(msg.month)))
                } else {
                    state
                }
                // A month shown for the first time is loaded, from today on.
                val loaded = state.dayInfos.orEmpty().any { YearMonth.from(it.date) == msg.month }
                // A month counts as loaded when any single day of it is stored. Example: with
                // today mid-month M, scrolling to an unloaded M+3 loads its first to last day, and
                // scrolling back to M-1 loads nothing. An unloaded M would load from today to its
                // end.
                if (loaded || msg.month.atEndOfMonth() < state.todayDate) {
                    upd(newState)
                } else {
                    upd(newState, setOf(loadAvailability(state, maxOf(msg.month.atDay(1), state.todayDate), msg.month.atEndOfMonth(), false)))
                }
            }
            is Msg.OnSingleApptTimeClicked -> selectSingleApptTime(state, msg.date, msg.time)
            is Msg.OnShowAllTimeslotsClicked ->
                upd(state.copy(restrictTimeslotsHashMap = HashMap(state.restrictTimeslotsHashMap + (msg.appointmentId to false))))
            is Msg.OnGroupApptTimeClicked -> selectGroupApptTime(state, msg)
            is Msg.AddToWaitingListForDate -> {
                val dayInfo = state.dayInfos?.firstOrNull { it.date == msg.date }
                // A waiting-list pick needs waiting lists on, the UI enabled, and a loaded day
                // that is neither a day off nor outside the booking range; the day's availability
                // is not checked.
                if (!state.allowWaitingLists || state.isUiDisabledByParent || dayInfo == null || dayInfo.dayType is DayType.OutsideBookRange || dayInfo.dayType is DayType.DayOff) {
                    upd(state)
                } else {
                    // updateSelectedDate runs with scrollToNextMonth false, so the calendar always
                    // moves to the date before the waiting-list slot goes on appointment 0.
                    upd(
                        updateSelectedDate(state, msg.date, scrollToNextMonth = false).replaceApptSlot(
                            apptIndex = 0,
                            slot = State.SelectedSlot.WaitingListSlot(state.apptsInfo.last().barberInfo, msg.date),
                        )
                    )
                }
            }
            is Msg.OnBackClicked -> upd(state, setOf(Effects.NotifyParent(Output.BackToPreviousScreen)))
            is Msg.AvailabilityResult -> when (val result = msg.result) {
                is Try.Success -> {
                    // New days are added to any already stored. The group validation flag is
                    // lowered whether or not a group pick caused the load.
                    val loaded = state.copy(
                        dayInfoStorage = (state.dayInfoStorage ?: DayInfoStorage(emptySet())).plus(result.value),
                        isValidatingTimeslotsForGA = false,
                    )
                    // The first days loaded choose the date: today when it can be booked, else
                    // the first day that can.
                    if (msg.selectFirstAvailableTime) {
                        selectFirstAvailableTime(loaded) ?: upd(loaded)
                    } else if (loaded.calendarInfo.selectedDate == null) {
                        // Example: if today has 0 times and the next day has 3, the next day is
                        // chosen. If no loaded day has times, the state keeps no date. The third
                        // argument to selectDate is scrollToNextMonth.
                        val bookable = loaded.dayInfos.orEmpty().filter { it.availability > 0 }.map { it.date }
                        val date = loaded.todayDate.takeIf { it in bookable } ?: bookable.minOrNull()
                        if (date == null) upd(loaded) else selectDate(updateSelectedDate(loaded, date, false), date, false)
                    } else {
                        // Once a date is chosen, later loads such as month scrolls or group
                        // reloads keep the selection as it is.
                        upd(loaded)
                    }
                }
                is Try.Failure -> upd(
                    state.copy(isValidatingTimeslotsForGA = false),
                    setOf(AlertEffects.ShowError<Deps, Msg>(result.error) { alertShowerInputs }),
                )
            }
            is Msg.SelectNextAvailableTimeAfterDate ->
                if (state.isUiDisabledByParent) upd(state) else upd(state, setOf(loadNextAvailableTimeAfterDate(state, msg.date)))
            is Msg.NextAvailableTimeAfterDateResult -> when (val result = msg.result) {
                is Try.Success -> {
                    // When the found day is not loaded yet, the found time is not kept. Once that
                    // month arrives, only the date is chosen, not the time.
                    val dateTime = result.value.dateTime
                    val date = dateTime.toLocalDate()
                    if (state.dayInfos.orEmpty().none { it.date == date }) {
                        // The day's month is loaded; the date stays chosen while it loads.
                        upd(
                            updateSelectedDate(state, date, false),
                            setOf(loadAvailability(state, date.withDayOfMonth(1), YearMonth.from(date).atEndOfMonth(), false)),
                        )
                    } else {
                        // selectDate's effects are dropped; with its default
                        // hideTimeUnavailableError it yields none here. selectSingleApptTime needs
                        // the date to be the selected one, and the updateSelectedDate call with
                        // false makes it so.
                        val dated = selectDate(updateSelectedDate(state, date, false), date, false).state
                        selectSingleApptTime(dated, date, dateTime.toLocalTime())
                    }
                }
                is Try.Failure -> upd(state, setOf(AlertEffects.ShowError<Deps, Msg>(result.error) { alertShowerInputs }))
            }
            is Msg.InputReceived -> when (val input = msg.input) {
                is Input.DisableUiFromParent -> upd(state.copy(isUiDisabledByParent = input.disableUi))
            }
        }
        // Old and new slot lists are compared by value, so an output is sent only on a real
        // change.
        return upd.copy(effects = upd.effects + notifySelectionChanged(state, upd.state))
    }

    /**
     * A group slot counts only where that appointment's times hold it as available; choosing one
     * reloads the month, so the other appointments' times account for it.
     */
    private fun selectGroupApptTime(state: State, msg: Msg.OnGroupApptTimeClicked): Upd<State, Effekt<Deps, Msg>> {
        // A time counts only on the calendar's selected date, and clicks wait while an earlier
        // pick's reload is pending.
        if (state.isUiDisabledByParent || state.isValidatingTimeslotsForGA || state.calendarInfo.selectedDate != msg.date) {
            return upd(state)
        }
        // A day of any other type casts to null, and the click is ignored.
        val dayInfo = state.dayInfos?.firstOrNull { it.date == msg.date } as? DayInfo.GroupAppointmentDayInfo
        val timeInfo = dayInfo?.dayTimesInfos?.firstOrNull { it.appointmentId == msg.apptId }?.times?.firstOrNull { it.time == msg.time }
        val apptInfo = state.apptsInfo.getOrNull(msg.apptIndex)
        if (timeInfo == null || !timeInfo.isAvailable || apptInfo == null) {
            return upd(state)
        }
        val slot = State.SelectedSlot.AvailableSlot(apptInfo.barberInfo, LocalDateTime.of(msg.date, msg.time))
        // Clicking the slot already held clears it, since takeIf yields null for an equal slot.
        // Example: picking the same time twice for one appointment first sets its slot, then
        // removes it. The validation flag then blocks further picks until the reload answers.
        val newState = state.replaceApptSlot(msg.apptIndex, slot.takeIf { apptInfo.selectedSlot != it })
            .copy(isValidatingTimeslotsForGA = true)
        return upd(
            newState,
            setOf(loadAvailability(newState, msg.date.withDayOfMonth(1), YearMonth.from(msg.date).atEndOfMonth(), false)),
        )
    }

    /**
     * Tells the parent when the appointments' slots change.
     */
    private fun notifySelectionChanged(old: State, new: State): Set<Effekt<Deps, Msg>> {
        val slots = new.apptsInfo.map { it.selectedSlot }
        if (old.apptsInfo.map { it.selectedSlot } == slots) return emptySet()
        val output = if (!new.isSingleAppointment) {
            Output.GroupAppointmentSelectionChanged(slots)
        } else {
            when (val slot = slots.last()) {
                is State.SelectedSlot.AvailableSlot -> Output.SingleAppointmentSelectionChanged.TimeSelected(slot.barberSelectionInfo, slot.dateTime)
                is State.SelectedSlot.WaitingListSlot -> Output.SingleAppointmentSelectionChanged.WaitingListSelected(slot.barberSelectionInfo, slot.date)
                else -> Output.SingleAppointmentSelectionChanged.TimeDeselected
            }
        }
        return setOf(Effects.NotifyParent(output))
    }

    /**
     * Each effect is a data class or object that delegates to an Effekt built from its parameters.
     * Two effects with equal parameters are therefore equal, and a Set holds only one of them.
     */
    object Effects {
        data class LoadShopAvailability(
            val shop: Shop,
            val rangeFrom: LocalDate,
            val rangeTo: LocalDate,
            val services: List<Service>,
            val selectFirstAvailableTime: Boolean,
        ) : Effekt<Deps, Msg> by Effekt(
            loadShopAvailability(
                shop = shop,
                rangeFrom = rangeFrom,
                rangeTo = rangeTo,
                services = services,
                selectFirstAvailableTime = selectFirstAvailableTime,
            )
        )
        
        data class LoadBarberAvailability(
            val barber: Barber,
            val shop: Shop,
            val rangeFrom: LocalDate,
            val rangeTo: LocalDate,
            val services: List<Service>,
            val selectFirstAvailableTime: Boolean,
        ) : Effekt<Deps, Msg> by Effekt(
            loadBarberAvailability(
                shop = shop,
                rangeFrom = rangeFrom,
                rangeTo = rangeTo,
                services = services,
                barber = barber,
                selectFirstAvailableTime = selectFirstAvailableTime,
            )
        )
        
        data class LoadGroupApptAvailability(
            val shop: Shop,
            val rangeFrom: LocalDate,
            val rangeTo: LocalDate,
            val apptsInfo: List<State.ApptInfo>,
            val selectFirstAvailableTime: Boolean,
        ) : Effekt<Deps, Msg> by Effekt(
            loadGroupApptAvailability(
                shop = shop,
                rangeFrom = rangeFrom,
                rangeTo = rangeTo,
                apptsInfo = apptsInfo,
                selectFirstAvailableTime = selectFirstAvailableTime,
            )
        )
        
        data class LoadShopNextAvailableTimeAfterDate(
            val shop: Shop,
            val services: List<Service>,
            val date: LocalDate,
        ) : Effekt<Deps, Msg> by Effekt.single(
            loadShopNextAvailableTimeAfterDate(
                shop = shop,
                services = services,
                date = date,
            )
        )
        
        data class LoadBarberNextAvailableTimeAfterDate(
            val barber: Barber,
            val shop: Shop,
            val services: List<Service>,
            val date: LocalDate,
        ) : Effekt<Deps, Msg> by Effekt.single(
            loadBarberNextAvailableTimeAfterDate(
                date = date,
                barber = barber,
                shop = shop,
                services = services,
            )
        )
        
        object SubscribeToInputs : Effekt<Deps, Msg> by Effekt(
            subscribeToInputs(),
        )
        
        /**
         * update and notifySelectionChanged create it without a delay, so delayInMillis stays 0.
         */
        data class NotifyParent(
            val output: Output,
            val delayInMillis: Long = 0,
        ) : Effekt<Deps, Msg> by Effekt.withoutMsg().create(
            notifyParent(delayInMillis, output),
        )
    }
}
