/*
 * Builds effect functions for the time selection. Each takes Deps and returns a Flow of messages,
 * a single message or nothing. Barber availability is fetched one calendar month per request and
 * emitted as one AvailabilityResult per month. The two next-available lookups differ only in
 * passing null or a given barber, and each keeps the asked date next to its result.
 * subscribeToInputs wraps every input in InputReceived, and notifyParent calls the parent listener
 * after waiting.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * One barber's days, a month at a time like the shop's.
 */
fun loadBarberAvailability(
    shop: Shop,
    rangeFrom: LocalDate,
    rangeTo: LocalDate,
    services: List<Service>,
    barber: Barber,
    selectFirstAvailableTime: Boolean,
): suspend (BookingChooseTimeSelection.Deps) -> Flow<BookingChooseTimeSelection.Msg> = { deps ->
    flow {
        // Example: from March 15 to May 10 asks for March 15–31, April 1–30, then May 1–31, so the
        // last chunk runs to the month's end, past rangeTo. A rangeFrom in a later month than
        // rangeTo emits nothing. Requests run one after another, and nothing loads until the flow
        // is collected.
        var from = rangeFrom
        while (YearMonth.from(from) <= YearMonth.from(rangeTo)) {
            val to = YearMonth.from(from).atEndOfMonth()
            val result = deps.availabilityTimesRepository.getBarberAvailability(shop, barber, services, from, to)
            emit(BookingChooseTimeSelection.Msg.AvailabilityResult(result, selectFirstAvailableTime))
            from = YearMonth.from(from).plusMonths(1).atDay(1)
        }
    }
}

/**
 * Passes null for the barber, where the barber version below passes one.
 */
fun loadShopNextAvailableTimeAfterDate(
    shop: Shop,
    services: List<Service>,
    date: LocalDate,
): suspend (BookingChooseTimeSelection.Deps) -> BookingChooseTimeSelection.Msg = { deps ->
    BookingChooseTimeSelection.Msg.NextAvailableTimeAfterDateResult(
        date,
        deps.availabilityTimesRepository.getNextAvailableTimeAfterDate(shop, null, services, date),
    )
}

fun loadBarberNextAvailableTimeAfterDate(
    date: LocalDate,
    barber: Barber,
    shop: Shop,
    services: List<Service>,
): suspend (BookingChooseTimeSelection.Deps) -> BookingChooseTimeSelection.Msg = { deps ->
    BookingChooseTimeSelection.Msg.NextAvailableTimeAfterDateResult(
        date,
        deps.availabilityTimesRepository.getNextAvailableTimeAfterDate(shop, barber, services, date),
    )
}

fun subscribeToInputs(): suspend (BookingChooseTimeSelection.Deps) -> Flow<BookingChooseTimeSelection.Msg> = { deps ->
    deps.inputs.map { BookingChooseTimeSelection.Msg.InputReceived(it) }
}

/**
 * The output goes out only after the delay; if the coroutine is cancelled during the wait, it is
 * never sent.
 */
fun notifyParent(
    delayInMillis: Long,
    output: BookingChooseTimeSelection.Output,
): suspend (BookingChooseTimeSelection.Deps) -> Unit = { deps ->
    delay(delayInMillis)
    deps.parentListener.onOutput(output)
}
