// Stand-in for FullStory's session-recording SDK (com.fullstory.FS), which no registry here serves: init
// only notes the app it was started for, and the log calls its Gradle plugin puts in place of
// android.util.Log go to Log as before.
package com.fullstory

import android.app.Application
import android.content.Context
import android.util.Log

object FS {
    var application: Application? = null
        private set

    enum class LogLevel { LOG, INFO, WARN, ERROR }

    @JvmStatic
    fun init(application: Application, baseContext: Context) {
        this.application = application
    }

    @JvmStatic
    fun log(level: LogLevel, message: String) {
        Log.println(if (level == LogLevel.ERROR) Log.ERROR else Log.INFO, "FullStory", message)
    }

    @JvmStatic
    fun log_i(tag: String, message: String): Int = Log.i(tag, message)
}
