package com.privovik.common.analytics.implementations

import android.app.Application

import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.analytics.PIIService
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderConfig
import com.rudderstack.android.sdk.core.RudderProperty
import com.rudderstack.android.sdk.core.RudderTraits

import java.util.Locale

import javax.inject.Inject

/**
 * Builds the RudderStack config from builder defaults and the data plane URL. RudderClient is a
 * process-wide singleton, so later constructions reuse the first client and ignore their own write
 * key and URL.
 */
class RudderStackAnalytics @Inject constructor(
    application: Application,
    @RudderStackWriteKey rudderStackWriteKey: String,
    @RudderStackPlaneUrl rudderStackPlaneUrl: String
) : AnalyticsService, PIIService {

    val rudderClient: RudderClient = RudderClient.getInstance(
        application,
        rudderStackWriteKey,
        RudderConfig.Builder().withDataPlaneUrl(rudderStackPlaneUrl).build()
    )

    /**
     * Clears the user and traits, resets the session, and installs a new random anonymous id.
     */
    override fun reset() {
        rudderClient.reset(true)
    }

    override fun track(eventName: String, params: Map<String, Any?>) {
        val properties = RudderProperty()
        properties.putValue(params)

        // Replace spaces with underscores, convert camel case to snake case and lowercase the result
        val eventNameTrim = eventName.replace(" ", "_")
        // Names become lowercase snake case. For example, "Sign Up" gives "sign_up",
        // "userLoggedIn" gives "user_logged_in" and "HTTPRequest" gives "http_request".
        var r: Regex = "([a-z0-9])([A-Z])".toRegex()
        val camelCaseEvent = r.replace(eventNameTrim, "$1_$2")
        r = "([A-Z])([A-Z][a-z])".toRegex()
        val correctName = r.replace(camelCaseEvent, "$1_$2").lowercase(Locale.ROOT)

        rudderClient.track(correctName, properties)
    }

    override fun trackScreen(screen: String, map: Map<String, Any?>?) {
        val properties = RudderProperty()
        // map must be non-null. "name" is set after copying, so the screen overrides any "name" in
        // map. The screen name is used as the event name without normalisation.
        properties.putValue(map!!)

        properties.putValue("name", screen)
        rudderClient.screen(screen, properties)
    }

    override fun setUserProperties(map: Map<String, String>) {
        val updateProperties = RudderTraits()
        // "name", "email" and "lastName" go to their own setters; every other key is passed with
        // its key to put.
        for ((key, value) in map) {
            when(key) {
                "name" -> updateProperties.putName(value)
                "email" -> updateProperties.putEmail(value)
                "lastName" -> updateProperties.putLastName(value)
                else -> updateProperties.put(key, value)
            }
        }
        rudderClient.identify(updateProperties)
    }

    override fun identify(userId: String) {
        // The only non-null argument is userId, in the tenth position.
        rudderClient.identify(
            RudderTraits(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            userId,
            null,
            null,
            null,
            null,
            null)
        )
    }

    override fun setUserPropertiesIfNonNull(map: Map<String, String?>) {
        // Keys with null values are dropped, so nothing is sent for them.
        val nonNullValues = LinkedHashMap<String, String>()
        for ((key, value) in map) {
            if (value != null) {
                nonNullValues[key] = value
            }
        }
        setUserProperties(nonNullValues) // convert map value to String type as required by Rudder's API
    }
}
