/*
 * Reads and writes NotificationSettingsRequest as a JSON object of nine booleans, using one names
 * array instead of code for each field. A name's position in names is also its index from
 * selectName, its slot in values, its argument position in the constructor call and its place in
 * the toJson list. The order of names must therefore match the constructor's parameter order. All
 * nine keys are required and must be non-null, and unknown keys are skipped.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationSettingsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationSettingsRequest>() {
    /**
     * Reordering these names without also changing the constructor call and the toJson list would
     * swap settings, for example writing a cancel flag under a confirm key.
     */
    private val names = arrayOf(
        "confirmEmail", "confirmPhone", "confirmPush",
        "cancelEmail", "cancelPhone", "cancelPush",
        "rescheduleEmail", "reschedulePhone", "reschedulePush",
    )

    private val options: JsonReader.Options = JsonReader.Options.of(*names)

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "confirmEmail")

    override fun fromJson(reader: JsonReader): NotificationSettingsRequest {
        // Read values by their index in names; every one is required.
        val values = arrayOfNulls<Boolean>(names.size)
        reader.beginObject()
        while (reader.hasNext()) {
            // For a known key, index is 0 to 8. A JSON null throws unexpectedNull naming that key,
            // and a key that appears twice keeps its last value.
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> values[index] = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(names[index], names[index], reader)
            }
        }
        reader.endObject()
        // A slot that is still null means its key never appeared. map throws for the first such
        // key in names order, so an object that lacks only reschedulePush fails with that name.
        val read = names.indices.map { values[it] ?: throw Util.missingProperty(names[it], names[it], reader) }
        // read[0] to read[8] must line up with the constructor parameters, from confirmEmail first
        // to reschedulePush last.
        return NotificationSettingsRequest(read[0], read[1], read[2], read[3], read[4], read[5], read[6], read[7], read[8])
    }

    override fun toJson(writer: JsonWriter, value_: NotificationSettingsRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val values = with(value_) {
            listOf(confirmEmail, confirmPhone, confirmPush, cancelEmail, cancelPhone, cancelPush,
                rescheduleEmail, reschedulePhone, reschedulePush)
        }
        writer.beginObject()
        // Writes each key in names order, taking its value from the same index in values.
        names.forEachIndexed { index, name ->
            writer.name(name)
            booleanAdapter.toJson(writer, values[index])
        }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotificationSettingsRequest)"
}
