package com.privovik.common.logging

import com.datadog.android.log.Logger
import timber.log.Timber

/**
 * Sends log lines of minPriority (an android.util.Log level) and above to Datadog.
 */
class DatadogTree(private val minPriority: Int, private val logger: Logger) : Timber.Tree() {
    /**
     * Timber checks this before log, so lines below minPriority never reach the logger.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= minPriority

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        logger.log(priority, message, t)
    }
}
