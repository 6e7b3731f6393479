/*
 * Reads and writes AppointmentResponse.CostsResponse.Taxes, whose total is a required Long and
 * whose breakdown is an optional list of TaxBreakdownItem. Unknown keys are skipped, and breakdown
 * is handed whole to a list adapter that Moshi supplies. The object is built once the JSON object
 * closes.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppointmentResponse_CostsResponse_TaxesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppointmentResponse.CostsResponse.Taxes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("total", "breakdown")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "total")

    /**
     * The parameterized List type makes Moshi return a list adapter whose elements go through the
     * TaxBreakdownItem adapter.
     */
    private val breakdownAdapter: JsonAdapter<List<AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem>?> =
            moshi.adapter<List<AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem>?>(Types.newParameterizedType(List::class.java,
            AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem::class.java),
            emptySet(), "breakdown")

    override fun toString(): String = ToStringBuilderHelper.build(61, "GeneratedJsonAdapter(AppointmentResponse.CostsResponse.Taxes)")

    override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.Taxes {
        var total: Long? = null
        var breakdown: List<AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> total = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                // No null check follows this read, so an absent breakdown and a JSON null both end
                // as null, while an empty array gives an empty list.
                1 -> breakdown = this.breakdownAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only total can throw here: {"breakdown":[]} still raises missingProperty for total, even
        // though breakdown was read.
        return AppointmentResponse.CostsResponse.Taxes(
                total ?: throw Util.missingProperty("total", "total", reader),
                breakdown
        )
    }

    /**
     * Both keys are always named; a null breakdown is passed to the writer as is.
     */
    override fun toJson(writer: JsonWriter, value_: AppointmentResponse.CostsResponse.Taxes?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        this.longAdapter.toJson(writer, value_.total)
        writer.name("breakdown")
        this.breakdownAdapter.toJson(writer, value_.breakdown)
        writer.endObject()
    }
}
