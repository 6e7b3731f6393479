package com.privovik.squire.data.features.barbers.storage

import androidx.room.Embedded
import androidx.room.Relation
import com.privovik.squire.data.features.services.storage.ServiceEntity

/**
 * A barber with the services stored under its id.
 */
data class BarberAggregated(
    @Embedded val barber: BarberEntity,
    @Relation(parentColumn = "id", entityColumn = "barberId") val services: List<ServiceEntity>,
)
