/*
 * Converts between JSON and one appointment of a CartRequest. Only bookedWithAnyBarber is
 * required. customerId, barberId, dateTime, services and tipPercentage have no null check and keep
 * whatever their adapters return, null included. fromJson collects values in one pass over keys in
 * any order and checks the required flag after the closing brace. toJson writes all six keys in
 * options order. The nested adapters, including those for UtcDateTime and the service list, are
 * resolved from moshi once, in the constructor, and reused on every call.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartRequest_AppointmentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartRequest.AppointmentRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("customerId", "barberId", "bookedWithAnyBarber", "dateTime", "services", "tipPercentage")

    /**
     * Shared by customerId and barberId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "customerId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "bookedWithAnyBarber")

    private val dateTimeAdapter: JsonAdapter<UtcDateTime?> = moshi.adapter(UtcDateTime::class.java, emptySet(), "dateTime")

    /**
     * Each element of services is parsed by the adapter moshi has for
     * CartRequest.ServiceIdRequest.
     */
    private val servicesAdapter: JsonAdapter<List<CartRequest.ServiceIdRequest>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CartRequest.ServiceIdRequest::class.java), emptySet(), "services",
    )

    /**
     * Uses the boxed Integer class rather than the primitive int, matching the nullable Int
     * property.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "tipPercentage")

    override fun fromJson(reader: JsonReader): CartRequest.AppointmentRequest {
        var customerId: String? = null
        var barberId: String? = null
        var bookedWithAnyBarber: Boolean? = null
        var dateTime: UtcDateTime? = null
        var services: List<CartRequest.ServiceIdRequest>? = null
        var tipPercentage: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> customerId = nullableStringAdapter.fromJson(reader)
                1 -> barberId = nullableStringAdapter.fromJson(reader)
                // An explicit null is rejected rather than stored, e.g.
                // {"bookedWithAnyBarber":null} fails here.
                2 -> bookedWithAnyBarber = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bookedWithAnyBarber", "bookedWithAnyBarber", reader)
                3 -> dateTime = dateTimeAdapter.fromJson(reader)
                4 -> services = servicesAdapter.fromJson(reader)
                5 -> tipPercentage = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Omitted keys leave their property null, so {"bookedWithAnyBarber":true} yields an
        // AppointmentRequest with every other field null. A body without bookedWithAnyBarber fails
        // here with a missing-property error.
        return CartRequest.AppointmentRequest(
            customerId = customerId,
            barberId = barberId,
            bookedWithAnyBarber = bookedWithAnyBarber
                ?: throw Util.missingProperty("bookedWithAnyBarber", "bookedWithAnyBarber", reader),
            dateTime = dateTime,
            services = services,
            tipPercentage = tipPercentage,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartRequest.AppointmentRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in options order, including keys whose value is null. How such a
        // null appears is up to the adapter and the writer.
        writer.beginObject()
        writer.name("customerId")
        nullableStringAdapter.toJson(writer, value_.customerId)
        writer.name("barberId")
        nullableStringAdapter.toJson(writer, value_.barberId)
        writer.name("bookedWithAnyBarber")
        booleanAdapter.toJson(writer, value_.bookedWithAnyBarber)
        writer.name("dateTime")
        dateTimeAdapter.toJson(writer, value_.dateTime)
        writer.name("services")
        servicesAdapter.toJson(writer, value_.services)
        writer.name("tipPercentage")
        nullableIntAdapter.toJson(writer, value_.tipPercentage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartRequest.AppointmentRequest)"
}
