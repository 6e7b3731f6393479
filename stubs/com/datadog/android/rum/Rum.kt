// Stand-in for Datadog's RUM feature: see com.datadog.android.Datadog in stubs/.
package com.datadog.android.rum

import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy

object Rum {
    var configuration: RumConfiguration? = null
        private set

    @JvmStatic
    fun enable(configuration: RumConfiguration) {
        this.configuration = configuration
    }
}

class RumConfiguration(
    val applicationId: String,
    val viewTrackingStrategy: FragmentViewTrackingStrategy?,
    val trackUserInteractions: Boolean,
) {
    class Builder(private val applicationId: String) {
        private var viewTrackingStrategy: FragmentViewTrackingStrategy? = null
        private var trackUserInteractions = false

        fun useViewTrackingStrategy(strategy: FragmentViewTrackingStrategy) = apply { viewTrackingStrategy = strategy }

        fun trackUserInteractions() = apply { trackUserInteractions = true }

        fun build() = RumConfiguration(applicationId, viewTrackingStrategy, trackUserInteractions)
    }
}
