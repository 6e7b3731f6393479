/*
 * Holds a moment as a ZonedDateTime whose offset must be zero, and the check runs on every
 * construction. The day helpers wrap their results again, while the other ChronoZonedDateTime
 * members delegate and return plain java.time values. toString prints the value with milliseconds
 * and a trailing Z, and toShopDateTime converts it into a shop's zone as a ShopDateTime.
 */
package com.privovik.common.time

import java.io.Serializable
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.chrono.ChronoLocalDateTime
import java.time.chrono.ChronoZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.Temporal
import java.time.temporal.TemporalField
import java.time.temporal.TemporalUnit

data class UtcDateTime(val zonedDateTime: ZonedDateTime) : ChronoZonedDateTime<LocalDate>, Serializable {

    companion object {
        /**
         * Always prints three fraction digits and a literal Z, which is correct because every
         * instance has a UTC offset.
         */
        private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(
            ZoneOffset.UTC)
    }

    init {
        // Checks the offset, not the zone id, so a region zone whose offset is zero at that moment
        // is also accepted; on failure it throws IllegalArgumentException.
        require(zonedDateTime.offset == ZoneOffset.UTC) { "$zonedDateTime is not UTC zoned" }
    }

    /**
     * The result goes through the init check again.
     */
    fun minusDays(days: Long): UtcDateTime {
        return UtcDateTime(zonedDateTime.minusDays(days))
    }

    override fun plus(amountToAdd: Long, unit: TemporalUnit?): ChronoZonedDateTime<LocalDate> {
        return zonedDateTime.plus(amountToAdd, unit)
    }

    fun plusDays(days: Long): UtcDateTime {
        return UtcDateTime(zonedDateTime.plusDays(days))
    }

    override fun toString(): String {
        return format(formatter)
    }

    /**
     * Keeps the instant; the local fields become the wall-clock time in shopZoneId.
     */
    fun toShopDateTime(shopZoneId: ZoneId): ShopDateTime {
        return ShopDateTime(withZoneSameInstant(shopZoneId))
    }

    override fun with(field: TemporalField?, newValue: Long): ChronoZonedDateTime<LocalDate> {
        return zonedDateTime.with(field, newValue)
    }

    /**
     * Narrows the return type to ZonedDateTime, which toShopDateTime needs to build a
     * ShopDateTime.
     */
    override fun withZoneSameInstant(zone: ZoneId): ZonedDateTime {
        return zonedDateTime.withZoneSameInstant(zone)
    }

    override fun getOffset(): ZoneOffset = zonedDateTime.offset

    override fun getZone(): ZoneId = zonedDateTime.zone

    override fun isSupported(field: TemporalField?): Boolean {
        return zonedDateTime.isSupported(field)
    }

    override fun toLocalDateTime(): ChronoLocalDateTime<LocalDate> {
        return zonedDateTime.toLocalDateTime()
    }

    override fun until(temporal: Temporal?, unit: TemporalUnit?): Long {
        return zonedDateTime.until(temporal, unit)
    }

    override fun withEarlierOffsetAtOverlap(): ChronoZonedDateTime<LocalDate> {
        return zonedDateTime.withEarlierOffsetAtOverlap()
    }

    override fun withLaterOffsetAtOverlap(): ChronoZonedDateTime<LocalDate> {
        return zonedDateTime.withLaterOffsetAtOverlap()
    }

    override fun withZoneSameLocal(zone: ZoneId?): ChronoZonedDateTime<LocalDate> {
        return zonedDateTime.withZoneSameLocal(zone)
    }
}
