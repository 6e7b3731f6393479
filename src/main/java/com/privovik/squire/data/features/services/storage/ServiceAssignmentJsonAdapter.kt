/*
 * Converts ServiceAssignment to and from a JSON object keyed by the "assignment"-prefixed names.
 * fromJson matches each key by its index in the options list and skips unknown keys. It keeps
 * every value in a nullable local and constructs the assignment after the object closes. toJson
 * writes all four keys for any non-null value.
 */
package com.privovik.squire.data.features.services.storage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.Duration

class ServiceAssignmentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ServiceAssignment>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is duration, 1 is cost, 2
     * is assignee id and 3 is service id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assignmentDuration",
        "assignmentCost", "assignmentAssigneeId", "assignmentServiceId")

    private val durationAdapter: JsonAdapter<Duration?> = moshi.adapter(Duration::class.java,
        emptySet(), "duration")

    /**
     * javaObjectType asks for the boxed java.lang.Long, whose standard Moshi adapter passes a null
     * cost through.
     */
    private val costAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "cost")

    /**
     * This String adapter reads and writes both id fields.
     */
    private val assigneeIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "assigneeId")

    override fun toString(): String = "GeneratedJsonAdapter(${"ServiceAssignment"})"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ServiceAssignment {
        var duration: Duration? = null
        var cost: Long? = null
        var assigneeId: String? = null
        var serviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Duration and cost accept a JSON null, which leaves the field null.
                0 -> duration = durationAdapter.fromJson(reader)
                1 -> cost = costAdapter.fromJson(reader)
                // The ids reject an explicit null, and the error names both the Kotlin property
                // and its JSON key.
                2 -> assigneeId = assigneeIdAdapter.fromJson(reader) ?: throw unexpectedNull("assigneeId", "assignmentAssigneeId", reader)
                3 -> serviceId = assigneeIdAdapter.fromJson(reader) ?: throw unexpectedNull("serviceId", "assignmentServiceId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An id key that is absent from the object throws missingProperty, while an absent
        // duration or cost just stays null.
        return ServiceAssignment(
            duration = duration,
            cost = cost,
            assigneeId = assigneeId ?: throw missingProperty("assigneeId", "assignmentAssigneeId", reader),
            serviceId = serviceId ?: throw missingProperty("serviceId", "assignmentServiceId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ServiceAssignment?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assignmentDuration")
        durationAdapter.toJson(writer, value.duration)
        writer.name("assignmentCost")
        costAdapter.toJson(writer, value.cost)
        writer.name("assignmentAssigneeId")
        assigneeIdAdapter.toJson(writer, value.assigneeId)
        writer.name("assignmentServiceId")
        assigneeIdAdapter.toJson(writer, value.serviceId)
        writer.endObject()
    }
}
