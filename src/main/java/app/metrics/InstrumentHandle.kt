/*
 * Pairs an instrument name with its OpenTelemetry aggregator handle.
 */
package app.metrics

import io.opentelemetry.sdk.metrics.internal.aggregator.AggregatorHandle

class InstrumentHandle(
    val name: String,
    val _aggregatorHandle: AggregatorHandle<*>
)
