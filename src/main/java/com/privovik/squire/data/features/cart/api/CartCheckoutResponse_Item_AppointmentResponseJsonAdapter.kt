/*
 * Reads and writes the appointment of a checked-out item as JSON with Moshi. It maps the JSON key
 * appointment_service to the services property in both directions. Both id and services are
 * required, and unknown keys are skipped.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Item.AppointmentResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartCheckoutResponse_Item_AppointmentResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AppointmentResponse>() {
    /**
     * The JSON key is appointment_service, not services, so this list and the key written in
     * toJson must stay the same.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "appointment_service")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Each service goes through the adapter Moshi resolves for AppointmentResponse.Service, which
     * in turn reads its taxes.
     */
    private val servicesAdapter: JsonAdapter<List<AppointmentResponse.Service>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AppointmentResponse.Service::class.java), emptySet(), "services",
    )

    override fun fromJson(reader: JsonReader): AppointmentResponse {
        var id: String? = null
        var services: List<AppointmentResponse.Service>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // The errors name the property services and the JSON key appointment_service, so a
                // message points to both.
                1 -> services = servicesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("services", "appointment_service", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Either missing key throws after the object closes; an empty services list is accepted.
        return AppointmentResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            services = services ?: throw Util.missingProperty("services", "appointment_service", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppointmentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        // Writes under the same key it reads, so a written appointment parses back unchanged.
        writer.name("appointment_service")
        servicesAdapter.toJson(writer, value_.services)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartCheckoutResponse.Item.AppointmentResponse)"
}
