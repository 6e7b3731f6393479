/*
 * Checks that events sent through the composite analytics service reach the RudderStack
 * implementation with snake_case names, merged with the global properties, while screen events
 * keep their name. The test reads the last four messages recorded on the rudder client.
 */
package com.privovik.common.analytics.implementations

import com.privovik.common.analytics.CompositeAnalyticsService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RudderStackAnalyticsTest {
    /**
     * The rudder instance is kept in its own field so the test can read its client's messages
     * after going through the composite.
     */
    private val rudder = RudderStackAnalytics(RuntimeEnvironment.getApplication(), "write-key", "http://localhost:8080/")
    private val analytics = CompositeAnalyticsService(listOf(rudder))

    @Test
    fun eventsReachRudderStackInSnakeCaseWithTheGlobalProperties() {
        analytics.setGlobalProperties(mapOf("platform" to "android", "type" to "none"))

        // An event's own property wins over a global one with the same key, so "type" arrives as
        // "card", not "none".
        analytics.track("Reserve Confirmed", mapOf("type" to "card"))
        analytics.track("userLoggedIn", emptyMap())
        // A run of capitals counts as one word, so "HTTPRequest" becomes "http_request".
        analytics.track("HTTPRequest", emptyMap())
        analytics.trackScreen("Home Locations", mapOf("name" to "other"))

        val sent = rudder.rudderClient.messages.takeLast(4)
        assertEquals(listOf("reserve_confirmed", "user_logged_in", "http_request", "Home Locations"), sent.map { it.event })
        assertEquals(mapOf("platform" to "android", "type" to "card"), sent[0].properties)
        // The screen name is sent unconverted and replaces the "name" passed with the screen
        // ("other"). The global "type" stays "none" because the screen sets no type.
        assertEquals(mapOf("platform" to "android", "type" to "none", "name" to "Home Locations"), sent[3].properties)
    }
}
