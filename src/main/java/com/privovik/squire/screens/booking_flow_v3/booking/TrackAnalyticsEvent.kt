/*
 * Records a named analytics event with no properties through the app-wide analytics service.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.squire.android.app.SquireApp

private suspend fun trackAnalyticsEvent(eventName: String) {
    SquireApp.analyticsService.track(eventName, emptyMap())
}
