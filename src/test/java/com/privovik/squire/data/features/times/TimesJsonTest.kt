/*
 * Parses availability-day responses with Moshi adapters for LocalDate and ZonedDateTime, then maps
 * single time slots into TimeInfo values. Shop days, group-appointment days and barber time
 * buckets are covered. Each slot carries a UTC instant, which the mapping turns into a wall-clock
 * LocalTime in the zone it is given.
 */
package com.privovik.squire.data.features.times

import com.privovik.common.network.adapters.LocalDateJsonAdapter
import com.privovik.common.network.adapters.ZonedDateTimeJsonAdapter
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

class TimesJsonTest {
    private val moshi = Moshi.Builder()
        .add(LocalDate::class.java, LocalDateJsonAdapter())
        .add(ZonedDateTime::class.java, ZonedDateTimeJsonAdapter())
        .build()

    /**
     * Every mapped time is expressed in this zone, so the expected LocalTime values depend on it.
     */
    private val zone = ZoneId.of("America/New_York")

    @Test
    fun shopDayIsReadAndTimesAreInTheShopZone() {
        val day = moshi.adapter(ShopAvailabilityDayResponse::class.java).fromJson(
            """{"day": "2024-05-01", "availability": 0.5, "suggestedTimes": [],
            "times": {"morning": [{"time": "2024-05-01T14:00:00Z", "available": true, "barberIds": ["b1"]}],
              "afternoon": [], "evening": []}}"""
        )!!
        val time = day.times.morning.single().toShopTimeInfo(zone)
        // 14:00 UTC is 10:00 in New York while daylight saving time applies (UTC-4), giving
        // LocalTime.of(10, 0). The barber ids pass through unchanged.
        assertEquals(TimeInfo.ShopTimeInfo(LocalTime.of(10, 0), true, listOf("b1")), time)
    }

    @Test
    fun groupDayIsReadAndASelectedTimeCountsAsAvailable() {
        // One slot is reused for both suggestedTimes and morning; it is marked unavailable but
        // selected.
        val slot = """{"time": "2024-05-01T14:00:00Z", "available": false, "selected": true}"""
        val day = moshi.adapter(GroupApptAvailabilityDayResponse::class.java).fromJson(
            """{"day": "2024-05-01", "availabilityPerDay": 1.0, "barberTimes": [{"id": "a1", "barberId": "b1",
            "availability": 1.0, "suggestedTimes": [$slot], "times": {"morning": [$slot], "afternoon": [], "evening": []}}]}"""
        )!!
        val time = day.barberTimes.single().times.morning.single().toTimeInfo(zone)
        // available comes out true although the JSON says false, because the slot is selected;
        // selected passes through as true.
        assertEquals(TimeInfo.GroupApptTimeInfo(LocalTime.of(10, 0), available = true, selected = true), time)
    }

    @Test
    fun barberTimesAreRead() {
        val times = moshi.adapter(BarberAvailabilityDayResponse.BarberAvailabilityTimesResponse::class.java).fromJson(
            """{"morning": [], "afternoon": [{"time": "2024-05-01T18:00:00Z", "available": true}], "evening": []}"""
        )!!
        // Only the times object is parsed here, and slots without barberIds still read.
        assertEquals(true, times.afternoon.single().available)
    }
}
