package com.privovik.common.analytics.implementations

import android.app.Application

import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.analytics.PIIService
import com.mixpanel.android.mpmetrics.MixpanelAPI

import javax.inject.Inject

import org.json.JSONObject

/**
 * Analytics and PII sink backed by Mixpanel's one MixpanelAPI per token and application context.
 * mixpanelApi is null when no instance could be created (the app lacks the INTERNET permission),
 * and every method below then throws on the `!!`.
 */
class MixpanelAnalytics @Inject constructor(
    application: Application,
    @MixpanelToken mixpanelKey: String
) : AnalyticsService, PIIService {
    // Mobile events are not collected automatically: the app tracks its own.
    val mixpanelApi: MixpanelAPI? = MixpanelAPI.getInstance(application, mixpanelKey, false)

    override fun track(eventName: String, params: Map<String, Any?>) {
        mixpanelApi!!.trackMap(eventName, params)
    }

    override fun trackScreen(screen: String, map: Map<String, Any?>?) {
        // map must be non-null. The added "screen_name" entry replaces any same key already in
        // map.
        val properties: Map<String, Any?> = map!! + ("screen_name" to screen)
        mixpanelApi!!.trackMap("screen_view", properties)
    }

    override fun setUserProperties(map: Map<String, String>) {
        val mixpanel = mixpanelApi!!
        // The same values go both to registered properties and to the people profile.
        mixpanel.registerSuperPropertiesMap(map)

        val jsonObject = JSONObject(map)
        val people = mixpanel.people
        people.set(jsonObject)
    }

    override fun identify(userId: String) {
        mixpanelApi!!.identify(userId, true)
    }

    override fun setUserPropertiesIfNonNull(map: Map<String, String?>) {
        val people: MixpanelAPI.People = mixpanelApi!!.people
        val nonNullValues = LinkedHashMap<String, String>()
        for ((key, value) in map) {
            if (value != null) {
                nonNullValues[key] = value
            }
        }
        // People properties are not sent at all once the user has opted out.
        people.setMap(nonNullValues.toMap())
    }

    override fun reset() {
        // Clears the stored identity and queued anonymous updates, re-identifies with a new
        // distinct id, then flushes whatever is queued.
        mixpanelApi!!.reset()
    }
}
