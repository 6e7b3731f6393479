package com.privovik.common.data.environment

/**
 * A backend the app talks to: its name, sent with analytics events, and the base URL of its API.
 */
data class Environment(
    val name: String,
    val serverUrl: String,
)
