package com.privovik.squire.data.features.services.storage

/**
 * Cost bounds of a range of services, in the service currency's minor units.
 */
class CostRange(val min: Long, val max: Long)
