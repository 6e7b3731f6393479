/*
 * Wraps a ZonedDateTime as a ChronoZonedDateTime for a shop's zone, reads its calendar and clock
 * fields once at construction, and adds rounding of the time to a grid of minutes. The named plus,
 * minus and with helpers, and the single-argument plus and with overrides, wrap their results
 * again so callers stay in ShopDateTime. The two-argument plus and with overrides return the bare
 * ZonedDateTime instead. Conversion to UtcDateTime goes through the instant, and
 * UtcDateTime.toShopDateTime converts back, so the two classes move one moment between a
 * shop-local view and a UTC view.
 */
package com.privovik.common.time

import java.io.Serializable
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.chrono.ChronoLocalDateTime
import java.time.chrono.ChronoZonedDateTime
import java.time.temporal.Temporal
import java.time.temporal.TemporalAdjuster
import java.time.temporal.TemporalAmount
import java.time.temporal.TemporalField
import java.time.temporal.TemporalUnit

data class ShopDateTime(val field: ZonedDateTime) : ChronoZonedDateTime<LocalDate>, Serializable {
    /**
     * These values are read once at construction; copy and every helper build a new instance, so
     * they always match field.
     */
    val year = field.year
    val month = field.month
    val dayOfMonth = field.dayOfMonth
    val dayOfYear = field.dayOfYear
    val hour = field.hour
    val minute = field.minute

    /**
     * Minutes since local midnight, from 0 to 1439, with seconds ignored; for example, 10:07 gives
     * 607.
     */
    val minuteOfDay: Int = hour * 60 + minute
    val isStartOfDay: Boolean = hour == 0 && minute == 0
    /**
     * Only exactly 23:59 counts, which is the clamp value that ceilToMinutesWithPrecision
     * produces.
     */
    val isEndOfDay: Boolean = hour == 23 && minute == 59

    companion object {
        /**
         * ZonedDateTime.of resolves a local time that falls in a DST gap or overlap by the zone's
         * rules, so the stored local fields can differ from dateTime inside a gap.
         */
        fun fromLocalDateTime(dateTime: LocalDateTime, id: ZoneId?): ShopDateTime {
            return ShopDateTime(ZonedDateTime.of(dateTime, id))
        }
    }

    /**
     * Moves the time up to a multiple of precision within the same day and zeroes seconds and
     * nanos; for example, 10:07 with precision 15 gives 607 + 15 - 7 = 615, which is 10:15. A
     * precision of zero throws ArithmeticException from the % operator. At 23:50 with precision 15
     * the value is 1440, which is hour 24 and is caught below.
     */
    fun ceilToMinutesWithPrecision(precision: Int): ShopDateTime {
        val value = minuteOfDay + precision - minuteOfDay % precision
        var h = value / 60
        var m = value % 60
        if (h == 24) { // rounding up past the end of the day clamps to 23:59
            h = 23
            m = 59
        }
        return copy(field = field.withHour(h).withMinute(m).withSecond(0).withNano(0))
    }

    /**
     * Rounds down, so 10:07 with precision 15 gives 600, which is 10:00; the result is never above
     * minuteOfDay, so it always stays in the same day.
     */
    fun floorToMinutesWithPrecision(precision: Int): ShopDateTime {
        val value = minuteOfDay - minuteOfDay % precision
        val h = value / 60
        val m = value % 60
        return copy(field = field.withHour(h).withMinute(m).withSecond(0).withNano(0))
    }

    /**
     * Compares instants rather than local fields, so values held in different zones still compare
     * correctly.
     */
    fun isAfter(dateTime: ShopDateTime): Boolean {
        return field.isAfter(dateTime.field)
    }

    fun isBefore(dateTime: ShopDateTime): Boolean {
        return field.isBefore(dateTime.field)
    }

    fun minusDays(days: Long): ShopDateTime {
        return ShopDateTime(field.minusDays(days))
    }

    fun minusHours(hours: Long): ShopDateTime {
        return ShopDateTime(field.minusHours(hours))
    }

    fun minusMinutes(minutes: Long): ShopDateTime {
        return ShopDateTime(field.minusMinutes(minutes))
    }

    /**
     * Returns the unwrapped ZonedDateTime, unlike the named helpers.
     */
    final override fun plus(amountToAdd: Long, unit: TemporalUnit?): ChronoZonedDateTime<LocalDate> {
        return field.plus(amountToAdd, unit)
    }

    fun plusDays(days: Long): ShopDateTime {
        return ShopDateTime(field.plusDays(days))
    }

    fun plusHours(hours: Long): ShopDateTime {
        return ShopDateTime(field.plusHours(hours))
    }

    fun plusMinutes(minutes: Long): ShopDateTime {
        return ShopDateTime(field.plusMinutes(minutes))
    }

    /**
     * Keeps the same instant in the UTC zone, whose zero offset passes UtcDateTime's init check.
     */
    fun toUtcDateTime(): UtcDateTime {
        return UtcDateTime(toInstant().atZone(ZoneId.of("UTC")))
    }

    fun toUtcDateTimeWithMillis(): UtcDateTime {
        return UtcDateTime(toInstant().atZone(ZoneId.of("UTC")))
    }

    /**
     * this.field is needed because the parameter shadows the property.
     */
    final override fun with(field: TemporalField?, newValue: Long): ChronoZonedDateTime<LocalDate> {
        return this.field.with(field, newValue)
    }

    fun withDayOfYear(dayOfYear: Int): ShopDateTime {
        return ShopDateTime(field.withDayOfYear(dayOfYear))
    }

    fun withMinute(minute: Int): ShopDateTime {
        return ShopDateTime(field.withMinute(minute))
    }

    fun withYear(year: Int): ShopDateTime {
        return ShopDateTime(field.withYear(year))
    }

    final override fun plus(amount: TemporalAmount?): ShopDateTime {
        return ShopDateTime(field.plus(amount))
    }

    final override fun with(adjuster: TemporalAdjuster): ShopDateTime {
        return ShopDateTime(field.with(adjuster))
    }

    /**
     * Only field is compared, and ZonedDateTime equality includes the zone, so the same instant in
     * two zones is unequal even though isAfter and isBefore are both false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShopDateTime) return false

        if (field != other.field) return false

        return true
    }

    override fun getOffset(): ZoneOffset = field.offset

    override fun getZone(): ZoneId = field.zone

    override fun hashCode(): Int {
        return field.hashCode()
    }

    override fun isSupported(field: TemporalField?): Boolean {
        return this.field.isSupported(field)
    }

    override fun toLocalDateTime(): ChronoLocalDateTime<LocalDate> {
        return field.toLocalDateTime()
    }

    override fun toString(): String {
        return "ShopDateTime(field=$field)"
    }

    override fun until(temporal: Temporal?, unit: TemporalUnit?): Long {
        return field.until(temporal, unit)
    }


    override fun withEarlierOffsetAtOverlap(): ChronoZonedDateTime<LocalDate> {
        return field.withEarlierOffsetAtOverlap()
    }

    override fun withLaterOffsetAtOverlap(): ChronoZonedDateTime<LocalDate> {
        return field.withLaterOffsetAtOverlap()
    }

    override fun withZoneSameInstant(id: ZoneId?): ChronoZonedDateTime<LocalDate> {
        return field.withZoneSameInstant(id)
    }

    override fun withZoneSameLocal(id: ZoneId?): ChronoZonedDateTime<LocalDate> {
        return field.withZoneSameLocal(id)
    }
}
