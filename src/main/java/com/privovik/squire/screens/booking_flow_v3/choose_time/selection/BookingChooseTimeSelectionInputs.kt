package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import android.os.Parcelable
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.parcelize.Parcelize

/**
 * Stands in for BookingChooseTimeSelection.kt, left out until issue 13, with only the inputs the
 * booking flow sends and the selected slots it hears, copied from it. Issue 13 deletes this file
 * when it brings BookingChooseTimeSelection.kt in.
 */
object BookingChooseTimeSelection {
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    sealed class Input {
        data class DisableUiFromParent(val disableUi: Boolean) : Input()
    }

    class State {
        @Parcelize
        data class CalendarInfo(
            val mode: Mode,
            val selectedDate: LocalDate?,
        ) : Parcelable {

            sealed class Mode : Parcelable {
                @Parcelize
                data class Month(val visibleMonth: YearMonth) : Mode()

                @Parcelize
                data class Week(val firstVisibleDay: LocalDate) : Mode()
            }
        }

        sealed class SelectedSlot : Parcelable {
            abstract val isAvailable: Boolean

            @Parcelize
            data class AvailableSlot(
                val barberSelectionInfo: SelectedBarberInfo,
                val dateTime: LocalDateTime,
            ) : SelectedSlot() {
                override val isAvailable = true
            }

            @Parcelize
            data class WaitingListSlot(
                val barberSelectionInfo: SelectedBarberInfo,
                val date: LocalDate,
            ) : SelectedSlot() {
                override val isAvailable = true
            }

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
}
