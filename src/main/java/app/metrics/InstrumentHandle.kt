package app.metrics

/**
 * Pairs an instrument name with the aggregator handle that records its values.
 */
class InstrumentHandle(
    val name: String,
    val _aggregatorHandle: AggregatorHandle
)
