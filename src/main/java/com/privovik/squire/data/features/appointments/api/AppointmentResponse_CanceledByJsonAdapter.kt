package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.airbnb.lottie.parser.moshi.a_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads and writes AppointmentResponse.CanceledBy, whose single field cancelBy may be absent or
 * null. In both cases it becomes null.
 */
class AppointmentResponse_CanceledByJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CanceledBy>() {
    val options: a_2 =
        a_2.b(
            "cancelBy",
        )

    val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "cancelBy",
        )

    override fun fromJson(reader: JsonReader): AppointmentResponse.CanceledBy {
        var cancelBy: String? = null
        reader.c()
        while (reader.i()) {
            when (reader.E(options)) {
                -1 -> {
                    reader.Q()
                    reader.U()
                }

                // There is no mask or defaults constructor here, so an absent cancelBy is passed
                // as null, not as a class default.
                0 -> cancelBy = stringAdapter.fromJson(reader)
            }
        }
        reader.f()
        return AppointmentResponse.CanceledBy(
            cancelBy = cancelBy,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AppointmentResponse.CanceledBy?,
    ) {
        // Null values are rejected. To write a null CanceledBy, wrap this adapter with nullSafe.
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.c()
        writer.f("cancelBy")
        stringAdapter.toJson(writer, value.cancelBy)
        writer.d()
    }

    override fun toString(): String {
        // 52 is length of GeneratedJsonAdapter(AppointmentResponse.CanceledBy)
        return ToStringBuilderHelper.build(52, "GeneratedJsonAdapter(AppointmentResponse.CanceledBy)")
    }
}
