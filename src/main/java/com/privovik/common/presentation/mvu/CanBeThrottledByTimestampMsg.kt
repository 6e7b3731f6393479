package com.privovik.common.presentation.mvu

import android.os.SystemClock
import com.privovik.mvu.v2.CanBeThrottledByTimestamp

/**
 * A user action message stamped when it is made, so that the update loop can drop repeated taps.
 */
abstract class CanBeThrottledByTimestampMsg : CanBeThrottledByTimestamp {
    /**
     * Stamped when the message is built, so a message waiting in the queue keeps its tap time.
     */
    override val createdAt: Long = SystemClock.elapsedRealtime()
}
