/*
 * Holds one stored service row. refreshBarberServices leaves costRange, durationRange and
 * assignments null for ordinary services and fills them for range services.
 */
package com.privovik.squire.data.features.services.storage

import java.time.Duration
import java.util.Currency

class ServiceEntity(
    val id: String,

    val shopId: String,

    val barberId: String,

    val name: String,

    val description: String?,

    val enabled: Boolean,

    val category: ServiceCategory?,

    val position: Int,

    val currency: Currency,

    val costCents: Long,

    val costRange: CostRange?,

    val duration: Duration,

    val durationRange: DurationRange?,

    val assignments: List<ServiceAssignment>?
) {
    /**
     * The empty companion lets extensions be declared on ServiceEntity.Companion.
     */
    companion object
}
