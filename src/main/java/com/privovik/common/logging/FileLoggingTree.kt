/*
 * Each call formats one line with the timestamp, numeric priority, tag and message, plus the
 * throwable's stack trace, and appends it to the file, creating the logs folder first.
 */
package com.privovik.common.logging

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * Appends every log line to files/logs/app.log, for sharing from the debug panel.
 */
class FileLoggingTree(context: Context) : Timber.Tree() {
    val file = File(context.filesDir, "logs/app.log")
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val line = "${timeFormat.format(Date())} $priority/${tag.orEmpty()}: $message" +
            (t?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        // Serialises appends across threads.
        synchronized(this) {
            file.parentFile?.mkdirs()
            file.appendText(line + "\n")
        }
    }
}
