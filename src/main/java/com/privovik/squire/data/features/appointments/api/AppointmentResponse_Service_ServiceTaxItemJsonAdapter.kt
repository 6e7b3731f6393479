/*
 * Reads and writes AppointmentResponse.Service.ServiceTaxItem, made of a required string id and an
 * optional boolean addToPrice. fromJson checks id for null when it is read and checks for its
 * absence after the object closes. addToPrice is kept as read, including null, and unknown keys
 * are skipped.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppointmentResponse_Service_ServiceTaxItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppointmentResponse.Service.ServiceTaxItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "addToPrice")

    /**
     * The non-null String type means a null from this adapter is treated as an error for id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    /**
     * The lookup uses the boxed java.lang.Boolean class, so addToPrice can hold null and is never
     * checked.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(java.lang.Boolean::class.java,
            emptySet(), "addToPrice")

    override fun toString(): String = ToStringBuilderHelper.build(64, "GeneratedJsonAdapter(AppointmentResponse.Service.ServiceTaxItem)")

    override fun fromJson(reader: JsonReader): AppointmentResponse.Service.ServiceTaxItem {
        var id: String? = null
        var addToPrice: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> addToPrice = this.booleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"addToPrice":true} on its own fails here with missingProperty for id, while {"id":"x"}
        // builds an item whose addToPrice is null.
        return AppointmentResponse.Service.ServiceTaxItem(id ?: throw Util.missingProperty("id", "id", reader), addToPrice)
    }

    /**
     * value_ must be non-null; a nullable property needs this adapter wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AppointmentResponse.Service.ServiceTaxItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("addToPrice")
        this.booleanAdapter.toJson(writer, value_.addToPrice)
        writer.endObject()
    }
}
