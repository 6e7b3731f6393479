/*
 * Stores one assignment of a range service. Its JSON keys carry an "assignment" prefix, duration
 * and cost may be null, and both ids are required.
 */
package com.privovik.squire.data.features.services.storage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Duration

@JsonClass(generateAdapter = true)
class ServiceAssignment(
    @Json(name = "assignmentDuration") val duration: Duration?,
    @Json(name = "assignmentCost") val cost: Long?,
    @Json(name = "assignmentAssigneeId") val assigneeId: String,
    @Json(name = "assignmentServiceId") val serviceId: String,
)
