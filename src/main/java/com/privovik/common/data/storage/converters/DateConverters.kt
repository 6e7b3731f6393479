package com.privovik.common.data.storage.converters

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Stores a local date and time as epoch milliseconds, read at UTC.
 */
class DateConverters {
    /**
     * Both ways use UTC, so a value round-trips unchanged whatever the device's zone.
     */
    fun Long.asLocalDateTime(): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneOffset.UTC)

    fun LocalDateTime.asEpochMillis(): Long = toInstant(ZoneOffset.UTC).toEpochMilli()
}
