/*
 * Converts CartRequestFromDeepLink to and from JSON with Moshi's streaming reader and writer. The
 * constructor gets two delegate adapters from the given Moshi instance, one for nullable strings
 * and one for the appointment list, and both directions pass field values through them. Reading
 * collects values into locals and builds the object only after the closing brace, which requires
 * new_appointments to be present and non-null.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartRequestFromDeepLinkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CartRequestFromDeepLink>() {

    private val options: JsonReader.Options = JsonReader.Options.of("promoId", "new_appointments")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "promoId")

    private val listOfAppointmentRequestAdapter: JsonAdapter<List<CartRequestFromDeepLink.AppointmentRequest>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CartRequestFromDeepLink.AppointmentRequest::class.java),
            emptySet(),
            "appointments",
        )

    /**
     * Keys may come in any order, and if a key repeats, the later value replaces the earlier one.
     */
    override fun fromJson(reader: JsonReader): CartRequestFromDeepLink {
        var promoId: String? = null
        var appointments: List<CartRequestFromDeepLink.AppointmentRequest>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> promoId = nullableStringAdapter.fromJson(reader)
                // An explicit null here fails at once with unexpectedNull, while a missing key is
                // caught after the loop with missingProperty.
                1 -> appointments =
                    listOfAppointmentRequestAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appointments", "new_appointments", reader)
                -1 -> {
                    // For unknown keys selectName returns -1, and both the name and its value are
                    // skipped, so extra fields in the payload do not cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CartRequestFromDeepLink(
            promoId = promoId,
            appointments = appointments ?: throw Util.missingProperty("appointments", "new_appointments", reader),
        )
    }

    /**
     * Writes both keys every time, in the same order as options. A null object is refused, so
     * callers that want to write null must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: CartRequestFromDeepLink?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("promoId")
        nullableStringAdapter.toJson(writer, value.promoId)
        writer.name("new_appointments")
        listOfAppointmentRequestAdapter.toJson(writer, value.appointments)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CartRequestFromDeepLink").append(')')
    }
}
