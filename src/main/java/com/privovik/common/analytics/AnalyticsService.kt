package com.privovik.common.analytics

/**
 * An analytics backend: events, screens and the user they belong to.
 */
interface AnalyticsService {
    /**
     * params may hold null values; each backend decides how to send them.
     */
    fun track(eventName: String, params: Map<String, Any?>)

    fun trackScreen(screen: String, map: Map<String, Any?>?)

    fun setUserProperties(map: Map<String, String>)

    fun identify(userId: String)

    /**
     * Takes values that may be null, unlike setUserProperties.
     */
    fun setUserPropertiesIfNonNull(map: Map<String, String?>)

    fun reset()

    /**
     * Properties sent with every later event and screen. A backend that keeps none ignores them.
     */
    fun setGlobalProperties(map: Map<String, Any?>) = Unit
}
