package com.privovik.squire.android.main

import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject

/**
 * What activities started for a result, such as the Google Pay sheet, hand back to the screens
 * waiting for it.
 */
class ActivityResultProvider @Inject constructor() {
    /**
     * Results are not replayed: one emitted while nothing collects is dropped. One result can wait
     * for a slow collector.
     */
    val results = MutableSharedFlow<Any>(extraBufferCapacity = 1)
}
