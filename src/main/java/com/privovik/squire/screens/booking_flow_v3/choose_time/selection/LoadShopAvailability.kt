/*
 * Fetches shop availability for the given services one calendar month at a time through a cold
 * flow, emitting one AvailabilityResult per month in order; the public function defers the work
 * until it gets Deps.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private fun loadShopAvailability(
    rangeFrom: LocalDate,
    rangeTo: LocalDate,
    deps: BookingChooseTimeSelection.Deps,
    shop: Shop,
    services: List<Service>,
    selectFirstAvailableTime: Boolean,
) = flow {
    var from = rangeFrom
    // Unlike the group variant, the first window is never clamped to rangeTo: Jan 15 to Feb 3
    // requests Jan 15–31, then Feb 1 to month end.
    var to = YearMonth.from(from).atEndOfMonth()

    while (YearMonth.from(to) <= YearMonth.from(rangeTo)) {

        val result = deps.availabilityTimesRepository.getShopAvailability(
            shop = shop,
            services = services,
            from = from,
            to = to,
        )
        emit(BookingChooseTimeSelection.Msg.AvailabilityResult(result, selectFirstAvailableTime))

        // Increment months
        from = YearMonth.from(from).plusMonths(1).atDay(1)
        to = YearMonth.from(to).plusMonths(1).atEndOfMonth()
    }
}

fun loadShopAvailability(
    shop: Shop,
    rangeFrom: LocalDate,
    rangeTo: LocalDate,
    services: List<Service>,
    selectFirstAvailableTime: Boolean,
): suspend (BookingChooseTimeSelection.Deps) -> Flow<BookingChooseTimeSelection.Msg> = { deps ->
    loadShopAvailability(rangeFrom, rangeTo, deps, shop, services, selectFirstAvailableTime)
}
