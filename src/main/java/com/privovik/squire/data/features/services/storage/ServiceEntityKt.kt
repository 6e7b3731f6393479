/*
 * Maps a stored ServiceEntity back to the domain Service, choosing RangeOfServices or
 * DefaultService from the barber id that ServicesDao writes. Stored cents become Money in the
 * entity's single currency, for the base cost, the range bounds and each assignment cost.
 */
package com.privovik.squire.data.features.services.storage

import com.privovik.common.Money
import com.privovik.squire.data.features.services.Service

internal fun ServiceEntity.toService(): Service {
    // Entities stored with barber id "any" hold a range of services.
    return if (barberId == "any") {
        // A range entity must carry both ranges, so a null costRange or durationRange throws
        // NullPointerException instead of building a partial service.
        Service.RangeOfServices(
            id = id,
            name = name,
            description = description,
            position = position,
            category = category?.let { Service.Category(it.id, it.name) },
            enabled = enabled,
            currency = currency,
            cost = Money(currency, costCents),
            costRange = (costRange ?: throw NullPointerException("costRange must not be null")).let {
                Service.RangeOfServices.CostRange(
                    min = Money(currency, it.min), max = Money(currency, it.max))
            },
            duration = duration,
            durationRange = (durationRange ?: throw NullPointerException("durationRange must not be null")).let {
                Service.RangeOfServices.DurationRange(it.minDuration, it.maxDuration)
            },
            assignments = assignments?.map {
                // Assignment costs reuse the entity's currency, so a stored 1500 becomes
                // Money(currency, 1500). A null assignments list stays null.
                Service.RangeOfServices.Assignment(
                    duration = it.duration,
                    cost = it.cost?.let { cents -> Money(currency, cents) },
                    assigneeId = it.assigneeId,
                    serviceId = it.serviceId
                )
            }
        )
    } else {
        // Any other barber id yields a DefaultService, which drops the range fields and the
        // assignments.
        Service.DefaultService(
            id = id,
            name = name,
            description = description,
            position = position,
            category = category?.let { Service.Category(it.id, it.name) },
            enabled = enabled,
            currency = currency,
            cost = Money(currency, costCents),
            duration = duration
        )
    }
}
