package com.privovik.common.data.storage.converters

import java.time.Duration

/**
 * Stores a duration as whole seconds.
 */
class DurationConverter {
    /**
     * Drops fractions of a second: 90.5 seconds is stored as 90.
     */
    fun toDbValue(duration: Duration?): Long? = duration?.seconds

    fun fromDbValue(seconds: Long?): Duration? = seconds?.let { Duration.ofSeconds(it) }
}
