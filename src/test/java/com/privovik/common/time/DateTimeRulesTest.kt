/*
 * Checks ShopDateTime rounding to a minute grid and conversion to and from UtcDateTime. Every time
 * is on 2024-05-10 in New York, with 30 seconds past the minute.
 */
package com.privovik.common.time

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime

class DateTimeRulesTest {
    private val zone = ZoneId.of("America/New_York")
    /**
     * The 30 seconds put each time just past its minute mark. Expected values are made with
     * withSecond0 because rounding clears the seconds.
     */
    private fun shop(hour: Int, minute: Int) =
        ShopDateTime.fromLocalDateTime(LocalDateTime.of(2024, 5, 10, hour, minute, 30), zone)

    @Test
    fun shopTimesRoundToTheGrid() {
        // 10:07:30 rounds up to 10:15:00.
        assertEquals(shop(10, 15).withSecond0(), shop(10, 7).ceilToMinutesWithPrecision(15))
        // 10:15:30 is past the 10:15 mark, so it rounds up to 10:30.
        assertEquals(shop(10, 30).withSecond0(), shop(10, 15).ceilToMinutesWithPrecision(15))
        // 23:50:30 would round up to midnight of the next day. Instead the result stops at 23:59
        // on the same day.
        assertEquals(shop(23, 59).withSecond0(), shop(23, 50).ceilToMinutesWithPrecision(15))
        assertEquals(shop(10, 0).withSecond0(), shop(10, 7).floorToMinutesWithPrecision(15))
        // 13 * 60 + 45 = 825.
        assertEquals(825, shop(13, 45).minuteOfDay)
    }

    @Test
    fun utcConversionsKeepTheInstant() {
        val utc = shop(22, 0).toUtcDateTime()
        // New York is UTC-4 in May, so 22:00:30 becomes 02:00:30 on the next day, written with
        // milliseconds.
        assertEquals("2024-05-11T02:00:30.000Z", utc.toString())
        // Converting back to the shop's zone restores the original date.
        assertEquals(LocalDate.of(2024, 5, 10), utc.toShopDateTime(zone).toLocalDate())
        // 09:00 in New York is 13:00 UTC, which is before 14:00 UTC.
        assertTrue(shop(9, 0).isBefore(ShopDateTime(ZonedDateTime.of(2024, 5, 10, 14, 0, 0, 0, ZoneOffset.UTC))))
        assertThrows(IllegalArgumentException::class.java) {
            // UtcDateTime refuses a value whose zone is not UTC.
            UtcDateTime(ZonedDateTime.of(2024, 5, 10, 9, 0, 0, 0, zone))
        }
    }

    private fun ShopDateTime.withSecond0() = ShopDateTime(field.withSecond(0))
}
