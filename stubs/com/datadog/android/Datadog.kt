// Stand-in for Datadog's Android SDK (core, logs, trace, RUM), whose real client syncs its clock with NTP
// servers and uploads to Datadog as soon as it is initialised, with nothing in the app's builder calls to
// stop it: here the SDK keeps what it is given, and loggers write to android.util.Log.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    var configuration: Configuration? = null
        private set
    var trackingConsent: TrackingConsent? = null
        private set

    @JvmStatic
    fun initialize(context: Context, configuration: Configuration, trackingConsent: TrackingConsent) {
        // This stub lets a second call replace these, while Datadog keeps the first.
        this.configuration = configuration
        this.trackingConsent = trackingConsent
    }

    @JvmStatic
    fun isInitialized(): Boolean = configuration != null
}
