/*
 * Converts AppointmentResponse.CostsResponse.Tips, a single required Long amount, to and from a
 * JSON object. Parsing skips other keys and rejects a JSON null amount as soon as it is read. It
 * rejects an object with no amount once the object closes, and writing emits only the amount key.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppointmentResponse_CostsResponse_TipsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppointmentResponse.CostsResponse.Tips>() {
    private val options: JsonReader.Options = JsonReader.Options.of("amount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "amount")

    override fun toString(): String = ToStringBuilderHelper.build(60, "GeneratedJsonAdapter(AppointmentResponse.CostsResponse.Tips)")

    override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.Tips {
        var amount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A repeated amount key keeps the last value read.
                0 -> amount = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both {} and {"other":1} reach this line with amount still null and throw
        // missingProperty.
        return AppointmentResponse.CostsResponse.Tips(amount ?: throw Util.missingProperty("amount", "amount", reader))
    }

    /**
     * A null value_ throws here; callers writing a nullable Tips need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AppointmentResponse.CostsResponse.Tips?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        this.longAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}
