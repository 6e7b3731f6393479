/*
 * Maps one optional boolean, addToPrice, between JSON and TaxBreakdownItem. Every other key is
 * skipped, and an empty object {} still yields an item whose addToPrice is null.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppointmentResponse_CostsResponse_Taxes_TaxBreakdownItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("addToPrice")

    /**
     * The lookup uses the boxed java.lang.Boolean class rather than the primitive one, so the
     * value can be null and no unexpectedNull check follows the read.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(java.lang.Boolean::class.java,
            emptySet(), "addToPrice")

    override fun toString(): String = ToStringBuilderHelper.build(78, "GeneratedJsonAdapter(AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem)")

    override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem {
        var addToPrice: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A repeated addToPrice key keeps the last value read, including a null.
                0 -> addToPrice = this.booleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem(addToPrice)
    }

    /**
     * value_ itself must be non-null, but a null addToPrice is passed to the writer unchanged.
     */
    override fun toJson(writer: JsonWriter, value_: AppointmentResponse.CostsResponse.Taxes.TaxBreakdownItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("addToPrice")
        this.booleanAdapter.toJson(writer, value_.addToPrice)
        writer.endObject()
    }
}
