package com.privovik.squire.data.features.times

import com.privovik.squire.data.features.barbers.Barber
import java.time.LocalDate

/**
 * One day of a shop's calendar; availability is the share of its times still free, from 0 to 1.
 */
sealed class DayInfo {
    abstract val date: LocalDate
    abstract val dayType: DayType
    abstract val availability: Double

    /**
     * Both the shop-wide and the one-barber calendars use this type; they differ only in the
     * TimeInfo subtype in their times.
     */
    data class SingleAppointmentDayInfo(
        override val date: LocalDate,
        override val dayType: DayType,
        override val availability: Double,
        val dayTimesInfo: DayTimesInfo,
    ) : DayInfo() {
        /**
         * The day's times in the shop's zone: the shop's, each with the barbers free then, or one
         * barber's.
         */
        data class DayTimesInfo(val times: List<TimeInfo>)
    }

    /**
     * Here availability is the whole day's value from availabilityPerDay. A DayTimesInfo's barber
     * is null when the given barbers hold none with its barberId.
     */
    data class GroupAppointmentDayInfo(
        override val date: LocalDate,
        override val dayType: DayType,
        override val availability: Double,
        val dayTimesInfos: List<DayTimesInfo>,
    ) : DayInfo() {
        /**
         * One appointment of the group: its barber, when known, and that barber's times.
         */
        data class DayTimesInfo(
            val appointmentId: String,
            val barber: Barber?,
            val times: List<TimeInfo.GroupApptTimeInfo>,
        )
    }
}
