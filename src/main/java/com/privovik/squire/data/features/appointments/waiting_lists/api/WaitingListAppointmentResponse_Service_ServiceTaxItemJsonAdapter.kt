/*
 * Reads and writes the tax entries nested in a service's taxes list, each an object with a
 * required id string and a required addToPrice boolean. fromJson collects both values in nullable
 * locals and skips unknown keys. It then reports the first missing value, id before addToPrice, or
 * constructs the item. toJson writes both keys back in the same order.
 */
package com.privovik.squire.data.features.appointments.waiting_lists.api

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.privovik.squire.data.features.appointments.waiting_lists.api.WaitingListAppointmentResponse.Service.ServiceTaxItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WaitingListAppointmentResponse_Service_ServiceTaxItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ServiceTaxItem>() {
    /**
     * Index 0 is id and index 1 is addToPrice in the when branches below.
     */
    private val options: Options = Options.of("id", "addToPrice")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * addToPrice has no null state, so a JSON null is rejected rather than read as false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "addToPrice")

    /**
     * A repeated key overwrites the earlier value. With an empty object {}, the id check fails
     * before addToPrice is looked at.
     */
    @Suppress("LocalVariableName")
    override fun fromJson(reader: JsonReader): ServiceTaxItem {
        var id: String? = null
        var addToPrice: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    addToPrice = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("addToPrice",
                            "addToPrice", reader)
                }
                -1 -> {
                    // Unknown keys are consumed name first and then value, so extra fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (id == null) {
            throw missingProperty("id", "id", reader)
        } else {
            if (addToPrice == null) {
                throw missingProperty("addToPrice", "addToPrice", reader)
            } else {
                ServiceTaxItem(id, addToPrice)
            }
        }
    }

    @Suppress("LocalVariableName")
    override fun toJson(writer: JsonWriter, value_: ServiceTaxItem?) {
        if (value_ == null) {
            return throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            idAdapter.toJson(writer, value_.id)
            writer.name("addToPrice")
            booleanAdapter.toJson(writer, value_.addToPrice)
            writer.endObject()
        }
    }

    /**
     * Capacity 75 is 52 plus 23, the length of .Service.ServiceTaxItem appended to the parent
     * label.
     */
    override fun toString(): String =
            (52 + 23).let { capacity_0 ->
                StringBuilder(capacity_0).apply {
                    append("GeneratedJsonAdapter").append('(').append("WaitingListAppointmentResponse.Service.ServiceTaxItem").
                    append(')')
                } }.let (StringBuilder::toString)
}
