// Stand-in for Datadog's logs feature and logger: see com.datadog.android.Datadog in stubs/.
package com.datadog.android.log

import android.util.Log

object Logs {
    var configuration: LogsConfiguration? = null
        private set

    @JvmStatic
    fun enable(configuration: LogsConfiguration) {
        this.configuration = configuration
    }
}

class LogsConfiguration private constructor() {
    class Builder {
        fun build() = LogsConfiguration()
    }
}

class Logger private constructor(val networkInfoEnabled: Boolean) {
    val tags = LinkedHashMap<String, String>()

    fun addTag(key: String, value: String) {
        tags[key] = value
    }

    /**
     * Tags from addTag are not written with the message, whereas Datadog's logger attaches them to
     * every log.
     */
    fun log(priority: Int, message: String, throwable: Throwable? = null) {
        Log.println(priority, "Datadog", if (throwable == null) message else "$message\n${Log.getStackTraceString(throwable)}")
    }

    class Builder {
        private var networkInfoEnabled = false

        fun setNetworkInfoEnabled(enabled: Boolean) = apply { networkInfoEnabled = enabled }

        fun build() = Logger(networkInfoEnabled)
    }
}
