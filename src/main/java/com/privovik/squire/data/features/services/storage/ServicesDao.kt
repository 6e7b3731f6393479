/*
 * Stores services per shop and barber on top of UpsertDao. refreshBarberServices replaces a
 * barber's rows by first deleting rows that match the shop and barber, then upserting entities
 * converted from the domain list. The two calls must stay in that order. Range services are
 * written under the barber id "any", which is the marker that toService reads back.
 */
package com.privovik.squire.data.features.services.storage

import com.privovik.common.data.storage.UpsertDao
import com.privovik.squire.data.features.services.Service

abstract class ServicesDao : UpsertDao<ServiceEntity>() {

    /**
     * This is the blocking variant, and refreshBarberServices calls it rather than the suspend
     * form.
     */
    abstract fun deleteByShopAndBarber(shopId: String, barberId: String)

    abstract suspend fun deleteServicesSuspend(shopId: String, barberId: String)

    abstract suspend fun getServices(shopId: String, barberId: String): List<ServiceEntity>

    open suspend fun refreshBarberServices(
        services: List<Service>,
        shopId: String,
        barberId: String
    ) {
        // Clearing first means services left out of the new list do not linger after the upsert.
        deleteByShopAndBarber(shopId, barberId)

        upsert(services.map { service ->
            when (service) {
                is Service.DefaultService -> {
                    // The entity currency comes from the base cost, and toService later applies it
                    // to every stored amount.
                    val currency = service.cost.currency
                    ServiceEntity(
                        id = service.id,
                        shopId = shopId,
                        barberId = barberId,
                        name = service.name,
                        description = service.description,
                        position = service.position,
                        category = service.category?.let {
                            ServiceCategory(it.id, it.name)
                        },
                        enabled = service.enabled,
                        currency = currency,
                        costCents = service.cost.cents,
                        costRange = null,
                        duration = service.duration,
                        durationRange = null,
                        assignments = null
                    )
                }

                is Service.RangeOfServices -> {
                    val currency = service.cost.currency
                    // The caller's barberId is replaced by "any" so that toService rebuilds a
                    // RangeOfServices. The range bounds keep only their cents and rely on that one
                    // shared currency.
                    ServiceEntity(
                        id = service.id,
                        shopId = shopId,
                        barberId = "any",
                        name = service.name,
                        description = service.description,
                        position = service.position,
                        category = service.category?.let {
                        ServiceCategory(it.id, it.name)
                    },
                        enabled = service.enabled,
                        currency = currency,
                        costCents = service.cost.cents,
                        costRange = CostRange(
                            min = service.costRange.min.cents,
                            max = service.costRange.max.cents
                        ),
                        duration = service.duration,
                        durationRange = DurationRange(
                            minDuration = service.durationRange.start,
                            maxDuration = service.durationRange.end
                        ),
                        assignments = service.assignments?.map {
                            // Each assignment keeps only its cost's cents, and a null cost stays
                            // null.
                            ServiceAssignment(
                                duration = it.duration,
                                cost = it.cost?.cents,
                                assigneeId = it.assigneeId,
                                serviceId = it.serviceId
                            )
                        }
                    )
                }
            }
        })
    }

}
