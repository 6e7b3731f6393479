/*
 * Fetches group-appointment availability for a date range one calendar month at a time and emits
 * each month's result as an AvailabilityResult message. The public function returns a suspend
 * function of Deps that builds a cold flow, so requests run only when it is collected, one month
 * after another.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.times.GroupApptAvailabilityDayRequest
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private fun loadGroupApptAvailability(
    rangeFrom: LocalDate,
    rangeTo: LocalDate,
    deps: BookingChooseTimeSelection.Deps,
    shop: Shop,
    apptsInfo: List<BookingChooseTimeSelection.State.ApptInfo>,
    selectFirstAvailableTime: Boolean,
) = flow {
    var from = rangeFrom
    // The first window stops at rangeFrom's month end, or at rangeTo if that comes sooner.
    var to = YearMonth.from(from).atEndOfMonth().let {
        if (it.isBefore(rangeTo)) it else rangeTo
    }

    // Later windows are whole months and are not clamped, so the last may pass rangeTo: Jan 15 to
    // Mar 10 requests Jan 15–31, Feb 1–end, then Mar 1–31.
    while (YearMonth.from(to) <= YearMonth.from(rangeTo)) {
        // Every appointment needs WithBarber info because the barberId cast is unconditional,
        // while the barbers list just skips others; ids are positional: appt-0, appt-1.
        val result = deps.availabilityTimesRepository.getGroupApptAvailability(
            shop = shop,
            barbers = apptsInfo.mapNotNull { (it.barberInfo as? SelectedBarberInfo.WithBarber)?.barber },
            request = GroupApptAvailabilityDayRequest(
                appointments = apptsInfo.mapIndexed { i, it ->
                    GroupApptAvailabilityDayRequest.AppointmentInfo(
                        id = "appt-$i",
                        barberId = (it.barberInfo as SelectedBarberInfo.WithBarber).barber.id,
                        timeslot = (it.selectedSlot as? BookingChooseTimeSelection.State.SelectedSlot.AvailableSlot)
                            ?.dateTime?.let {
                                // Only an AvailableSlot gives a timeslot, read in the shop's zone
                                // and sent as UTC with milliseconds; otherwise null.
                                ShopDateTime.fromLocalDateTime(it, shop.zoneId)
                                    .toUtcDateTimeWithMillis()
                            },
                        serviceIds = it.services.map { s -> s.id },
                    )
                },
            ),
            from = from,
            to = to,
        )

        emit(BookingChooseTimeSelection.Msg.AvailabilityResult(result, selectFirstAvailableTime))

        // Increment months
        from = YearMonth.from(from).plusMonths(1).atDay(1)
        to = YearMonth.from(to).plusMonths(1).atEndOfMonth()
    }
}

fun loadGroupApptAvailability(
    shop: Shop,
    rangeFrom: LocalDate,
    rangeTo: LocalDate,
    apptsInfo: List<BookingChooseTimeSelection.State.ApptInfo>,
    selectFirstAvailableTime: Boolean,
): suspend (BookingChooseTimeSelection.Deps) -> Flow<BookingChooseTimeSelection.Msg> = { deps ->
    loadGroupApptAvailability(rangeFrom, rangeTo, deps, shop, apptsInfo, selectFirstAvailableTime)
}
