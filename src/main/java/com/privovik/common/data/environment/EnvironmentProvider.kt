package com.privovik.common.data.environment

import android.content.Context
import com.privovik.common.R

/**
 * The backend in use. Its URL is the string resource server_url, which points at the backend on this
 * machine.
 */
class EnvironmentProvider(private val context: Context) {
    /**
     * Builds a new Environment on each call, and its name is always "local".
     */
    fun get(): Environment = Environment(
        name = "local",
        serverUrl = context.getString(R.string.server_url),
    )
}
