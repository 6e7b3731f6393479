/*
 * Turns the times API's per-day availability into DayInfo values for the booking calendar. Each
 * loader asks TimesApi for a date range and joins the morning, afternoon and evening slot lists in
 * that order. It converts each slot into the shop's zone and labels the day through dayType, which
 * compares the date with today in the shop's zone and with its advance booking window.
 * getNextAvailableTimeAfterDate builds on the shop and barber loaders, paging month by month until
 * it finds a free slot, and any API failure is passed back unchanged.
 */
package com.privovik.squire.data.features.times

import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import java.time.LocalDate
import javax.inject.Inject

/**
 * The days a shop can be booked on, with their times in the shop's zone.
 */
class AvailabilityTimesRepository @Inject constructor(private val api: TimesApi) {

    /**
     * Days from from to to, both included, for one appointment of the given services.
     */
    suspend fun getShopAvailability(
        shop: Shop,
        services: List<Service>,
        from: LocalDate,
        to: LocalDate,
    ): Try<List<DayInfo>> =
        when (val result = api.getShopAvailability(shop.id, from, to, services.map { it.id })) {
            is Try.Success -> Try.Success(result.value.map { day ->
                val times = with(day.times) { morning + afternoon + evening }.map { it.toShopTimeInfo(shop.zoneId) }
                // The day type depends only on whether any slot exists, not on whether one is
                // free, so a fully booked day still counts as a workday.
                DayInfo.SingleAppointmentDayInfo(
                    date = day.day,
                    dayType = dayType(shop, day.day, times.isNotEmpty()),
                    availability = day.availability,
                    dayTimesInfo = DayInfo.SingleAppointmentDayInfo.DayTimesInfo(times),
                )
            })
            is Try.Failure -> result
        }

    /**
     * One barber's days: a day the barber doesn't work has no times.
     */
    suspend fun getBarberAvailability(
        shop: Shop,
        barber: Barber,
        services: List<Service>,
        from: LocalDate,
        to: LocalDate,
    ): Try<List<DayInfo>> =
        when (val result = api.getBarberAvailability(shop.id, barber.id, from, to, services.map { it.id })) {
            is Try.Success -> Try.Success(result.value.map { day ->
                val times = with(day.times) { morning + afternoon + evening }.map {
                    // Keeps only the time and isAvailable of the converted slot and drops its
                    // barber list.
                    with(it.toShopTimeInfo(shop.zoneId)) { TimeInfo.BarberTimeInfo(time, isAvailable) }
                }
                DayInfo.SingleAppointmentDayInfo(
                    date = day.day,
                    dayType = dayType(shop, day.day, times.isNotEmpty()),
                    availability = day.availability,
                    dayTimesInfo = DayInfo.SingleAppointmentDayInfo.DayTimesInfo(times),
                )
            })
            is Try.Failure -> result
        }

    /**
     * The first free time after date, within the shop's booking window: the barber's, or with
     * barber null any barber's.
     */
    suspend fun getNextAvailableTimeAfterDate(
        shop: Shop,
        barber: Barber?,
        services: List<Service>,
        date: LocalDate,
    ): Try<DateTimeInfo> {
        // The search ends on the last bookable day, which is today in the shop's zone plus
        // advanceBookDays. For example, 10 March with 30 days gives 9 April.
        val last = LocalDate.now(shop.zoneId).plusDays(shop.advanceBookDays.toLong())
        // The search starts the day after date, so a free time on date itself is never returned.
        var from = date.plusDays(1)
        while (!from.isAfter(last)) {
            // Each request covers at most the rest of one calendar month, cut at the last bookable
            // day. For example, starting 20 March with a last day of 9 April asks for 20–31 March,
            // then 1–9 April.
            val to = minOf(from.withDayOfMonth(from.lengthOfMonth()), last)
            // With no barber the shop-wide loader is used, so the result can name a free barber. A
            // failed request ends the search and returns that failure.
            val days = when (val result = if (barber == null) getShopAvailability(shop, services, from, to) else getBarberAvailability(shop, barber, services, from, to)) {
                is Try.Success -> result.value
                is Try.Failure -> return result
            }
            // Days are sorted so the earliest date wins whatever order the server sent them in.
            // Within a day, slots keep their morning, afternoon and evening order, so the first
            // available slot is the earliest one listed.
            for (day in days.sortedBy { it.date }) {
                val time = (day as DayInfo.SingleAppointmentDayInfo).dayTimesInfo.times.firstOrNull { it.isAvailable } ?: continue
                val dateTime = day.date.atTime(time.time)
                // A shop-wide answer takes the first barber listed as free at that time.
                return Try.Success(if (barber == null) DateTimeInfo.ShopDateTimeInfo(dateTime, (time as TimeInfo.ShopTimeInfo).barberIds.first()) else DateTimeInfo.BarberDateTimeInfo(dateTime))
            }
            from = to.plusDays(1)
        }
        // Reached when no free slot exists up to the last bookable day, including when date is
        // already past it.
        return Try.Failure(NoSuchElementException("No free time after $date"))
    }

    /**
     * Days for the request's appointments together; barbers gives each appointment its barber.
     */
    suspend fun getGroupApptAvailability(
        shop: Shop,
        barbers: List<Barber>,
        request: GroupApptAvailabilityDayRequest,
        from: LocalDate,
        to: LocalDate,
    ): Try<List<DayInfo>> =
        when (val result = api.getGroupApptAvailability(shop.id, from, to, request)) {
            is Try.Success -> Try.Success(result.value.map { day ->
                val infos = day.barberTimes.map { appt ->
                    DayInfo.GroupAppointmentDayInfo.DayTimesInfo(
                        appointmentId = appt.id,
                        barber = barbers.firstOrNull { it.id == appt.barberId },
                        times = with(appt.times) { morning + afternoon + evening }.map { it.toTimeInfo(shop.zoneId) },
                    )
                }
                DayInfo.GroupAppointmentDayInfo(
                    date = day.day,
                    dayType = dayType(shop, day.day, infos.any { it.times.isNotEmpty() }),
                    availability = day.availabilityPerDay,
                    dayTimesInfos = infos,
                )
            })
            is Try.Failure -> result
        }

    /**
     * A day past the shop's booking window is outside the range even when the server sent times
     * for it; otherwise a day without times is a day off.
     */
    private fun dayType(shop: Shop, date: LocalDate, hasTimes: Boolean): DayType {
        val today = LocalDate.now(shop.zoneId)
        return when {
            date.isAfter(today.plusDays(shop.advanceBookDays.toLong())) -> DayType.OutsideBookRange
            !hasTimes -> DayType.DayOff
            // Only a day that has times can be Today; today without times comes out as DayOff.
            date == today -> DayType.Today
            else -> DayType.Workday
        }
    }
}
