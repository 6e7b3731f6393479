package com.privovik.common.logging

import android.util.Log
import com.fullstory.FS
import timber.log.Timber

/**
 * Adds log lines to the FullStory session, so they show beside the recording.
 */
class FullstoryTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level = when {
            // ASSERT maps to ERROR as well; DEBUG and VERBOSE fall to LOG.
            priority >= Log.ERROR -> FS.LogLevel.ERROR
            priority == Log.WARN -> FS.LogLevel.WARN
            priority == Log.INFO -> FS.LogLevel.INFO
            else -> FS.LogLevel.LOG
        }
        FS.log(level, if (tag == null) message else "$tag: $message")
    }
}
