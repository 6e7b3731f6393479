/*
 * Converts the three cost totals of an appointment's services between JSON and
 * AppointmentResponse.CostsResponse.Services, and all three must be present and non-null. fromJson
 * matches each key to an index in options and reads its value through the one shared Long adapter.
 * It builds the object only after the whole JSON object has been consumed. toJson writes the same
 * three keys back in a fixed order.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppointmentResponse_CostsResponse_ServicesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppointmentResponse.CostsResponse.Services>() {
    /**
     * The index of each name here is what the when branches in fromJson switch on: 0 is
     * totalWithTaxes, 1 is totalWithoutTaxes and 2 is totalTaxes. Reordering these names without
     * renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("totalWithTaxes",
            "totalWithoutTaxes", "totalTaxes")

    /**
     * One adapter is enough for all three fields because they share the type Long; the last
     * argument is the field name given to this lookup and does not limit which fields may use it.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "totalWithTaxes")

    override fun toString(): String = ToStringBuilderHelper.build(64, "GeneratedJsonAdapter(AppointmentResponse.CostsResponse.Services)")

    /**
     * Each field stays null until its key is seen, and a repeated key overwrites the earlier
     * value. A key that carries JSON null fails at once with unexpectedNull, while a key that
     * never appears fails later with missingProperty.
     */
    override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.Services {
        var totalWithTaxes: Long? = null
        var totalWithoutTaxes: Long? = null
        var totalTaxes: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> totalWithTaxes = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalWithTaxes",
                        "totalWithTaxes", reader)
                1 -> totalWithoutTaxes = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalWithoutTaxes",
                        "totalWithoutTaxes", reader)
                2 -> totalTaxes = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalTaxes", "totalTaxes",
                        reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in parameter order, so if several totals are absent the thrown
        // JsonDataException names totalWithTaxes first.
        return AppointmentResponse.CostsResponse.Services(
                totalWithTaxes ?: throw Util.missingProperty("totalWithTaxes",
                        "totalWithTaxes", reader),
                totalWithoutTaxes ?: throw Util.missingProperty("totalWithoutTaxes",
                        "totalWithoutTaxes", reader),
                totalTaxes ?: throw Util.missingProperty("totalTaxes", "totalTaxes",
                        reader)
        )
    }

    /**
     * value_ must be non-null; a nullable property needs this adapter wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AppointmentResponse.CostsResponse.Services?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totalWithTaxes")
        this.longAdapter.toJson(writer, value_.totalWithTaxes)
        writer.name("totalWithoutTaxes")
        this.longAdapter.toJson(writer, value_.totalWithoutTaxes)
        writer.name("totalTaxes")
        this.longAdapter.toJson(writer, value_.totalTaxes)
        writer.endObject()
    }
}
