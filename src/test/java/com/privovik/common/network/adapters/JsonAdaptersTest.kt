/*
 * Pins the JSON formats of the date, time, zone, currency and duration adapters: what each reads,
 * what it writes, and which inputs throw. Each value is read from a JsonReader over an okio Buffer
 * built from the given text.
 */
package com.privovik.common.network.adapters

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonReader
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException
import java.util.Currency

class JsonAdaptersTest {
    private fun reader(json: String) = JsonReader.of(Buffer().writeUtf8(json))

    @Test
    fun datesReadTimestampsAndPlainDates() {
        val adapter = LocalDateJsonAdapter()
        // A full timestamp is cut down to its date, and a plain date is accepted as well.
        assertEquals(LocalDate.of(2020, 3, 5), adapter.fromJson(reader("\"2020-03-05T23:30:00+01:00\"")))
        assertEquals(LocalDate.of(2020, 3, 5), adapter.fromJson(reader("\"2020-03-05\"")))
        // Writing does not produce the plain form: the date is written as midnight UTC.
        assertEquals("\"2020-03-05T00:00:00Z\"", adapter.toJson(LocalDate.of(2020, 3, 5)))
        assertThrows(DateTimeParseException::class.java) { adapter.fromJson(reader("\"05/03/2020\"")) }

        assertEquals(
            LocalDateTime.of(2020, 3, 5, 10, 0),
            LocalDateTimeJsonAdapter().fromJson(reader("\"2020-03-05T10:00:00+02:00\"")),
        )
        assertThrows(DateTimeParseException::class.java) {
            // The zoned adapter needs an offset, so a bare local timestamp fails to parse.
            ZonedDateTimeJsonAdapter().fromJson(reader("\"2020-03-05T10:00:00\""))
        }
    }

    @Test
    fun utcDateTimeAcceptsOnlyZeroOffset() {
        val adapter = UtcDateTimeJsonAdapter()
        val read = adapter.fromJson(reader("\"2020-01-02T03:04:05.678Z\""))
        // 678 milliseconds are given as 678_000_000 nanoseconds. The adapter writes them back as
        // three digits.
        assertEquals(UtcDateTime(ZonedDateTime.of(2020, 1, 2, 3, 4, 5, 678_000_000, ZoneOffset.UTC)), read)
        assertEquals("\"2020-01-02T03:04:05.678Z\"", adapter.toJson(read))
        // The failure is IllegalArgumentException, not DateTimeParseException: the text is a valid
        // timestamp, and only its non-zero offset is refused.
        assertThrows(IllegalArgumentException::class.java) { adapter.fromJson(reader("\"2020-01-02T03:04:05+01:00\"")) }
    }

    @Test
    fun zonesCurrenciesAndDurations() {
        // A JSON null reads as UTC rather than as null.
        assertEquals(ZoneId.of("UTC"), ZoneIdJsonAdapter().fromJson(reader("null")))
        assertEquals(ZoneId.of("Europe/Paris"), ZoneIdJsonAdapter().fromJson(reader("\"Europe/Paris\"")))
        // Currency codes are read regardless of case and written in lowercase.
        assertEquals(Currency.getInstance("EUR"), CurrencyJsonAdapter().fromJson(reader("\"eur\"")))
        assertEquals("\"eur\"", CurrencyJsonAdapter().toJson(Currency.getInstance("EUR")))
        // Durations are whole minutes. 90 reads as 90 minutes, and 90 seconds writes as "1", so
        // writing drops the leftover seconds.
        assertEquals(Duration.ofMinutes(90), DurationJsonAdapter().fromJson(reader("90")))
        assertEquals("1", DurationJsonAdapter().toJson(Duration.ofSeconds(90)))
    }
}
