package com.privovik.mvu.v2

/**
 * A user action that knows when it was made, in elapsed-realtime millis. The update loop drops
 * one made less than THROTTLE_MILLIS after the last one it let through, so a double tap acts once.
 */
interface CanBeThrottledByTimestamp {
    /**
     * Must come from elapsedRealtime, the same clock as the other messages, or the throttle
     * compares different clocks.
     */
    val createdAt: Long

    companion object {
        const val THROTTLE_MILLIS = 500L
    }
}
