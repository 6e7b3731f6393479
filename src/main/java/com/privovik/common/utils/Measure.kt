package com.privovik.common.utils

import android.os.SystemClock
import timber.log.Timber

/**
 * Shared across threads, so every read and write is synchronized.
 */
private val measureStarts = HashMap<String, Long>()

/**
 * Marks the start of the span called name; finishMeasure with the same name ends it.
 */
fun startMeasure(name: String) {
    synchronized(measureStarts) { measureStarts[name] = SystemClock.elapsedRealtime() }
}

/**
 * Logs and returns how many milliseconds passed since startMeasure(name), or null when it was never
 * started or is already finished.
 */
fun finishMeasure(name: String): Long? {
    // The start is removed, so a second finish for the same name returns null.
    val start = synchronized(measureStarts) { measureStarts.remove(name) } ?: return null
    return (SystemClock.elapsedRealtime() - start).also { Timber.i("Measure $name: $it ms") }
}
