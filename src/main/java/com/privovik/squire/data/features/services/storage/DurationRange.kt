/*
 * Holds the lower and upper Duration bounds that a range service stores.
 */
package com.privovik.squire.data.features.services.storage

import java.time.Duration

class DurationRange (
    val minDuration: Duration,
    val maxDuration: Duration
)
