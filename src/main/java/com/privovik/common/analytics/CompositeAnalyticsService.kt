/*
 * Fans each analytics call out to every backend, in list order. Events and screens also get the
 * stored global properties merged in.
 */
package com.privovik.common.analytics

/**
 * The app's analytics: every call goes to each backend, and events and screens carry the global
 * properties, which their own params override.
 */
class CompositeAnalyticsService(private val services: List<AnalyticsService>) : AnalyticsService {

    /**
     * Volatile, so a map set on one thread is seen by tracking calls made on other threads.
     */
    @Volatile
    var globalProperties: Map<String, Any?> = emptyMap()
        private set

    override fun setGlobalProperties(map: Map<String, Any?>) {
        globalProperties = map
    }

    override fun track(eventName: String, params: Map<String, Any?>) {
        // Map plus puts params last, so a key in both keeps the param's value: globals {a=1} with
        // params {a=2} send a=2.
        services.forEach { it.track(eventName, globalProperties + params) }
    }

    override fun trackScreen(screen: String, map: Map<String, Any?>?) {
        // A null map sends the global properties alone.
        services.forEach { it.trackScreen(screen, globalProperties + map.orEmpty()) }
    }

    override fun setUserProperties(map: Map<String, String>) {
        services.forEach { it.setUserProperties(map) }
    }

    override fun identify(userId: String) {
        services.forEach { it.identify(userId) }
    }

    override fun setUserPropertiesIfNonNull(map: Map<String, String?>) {
        services.forEach { it.setUserPropertiesIfNonNull(map) }
    }

    override fun reset() {
        services.forEach { it.reset() }
    }
}
