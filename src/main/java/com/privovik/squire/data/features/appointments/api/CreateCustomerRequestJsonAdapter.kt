/*
 * Reads and writes CreateCustomerRequest for Moshi. fromJson gathers four strings by name,
 * rejecting an explicit null at once and a missing key after the object closes, so every result
 * has all four fields set. No mask or reflection is needed because no property has a default, and
 * toJson writes the same keys back in the same order.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreateCustomerRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CreateCustomerRequest>() {
    /**
     * selectName returns these positions, 0 to 3, which the when branches in fromJson match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName", "phone",
            "email")

    /**
     * One String adapter is shared by all four properties.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "firstName")

    override fun fromJson(reader: JsonReader): CreateCustomerRequest {
        var firstName: String? = null
        var lastName: String? = null
        var phone: String? = null
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only null is rejected; an empty string is accepted, and a repeated key keeps its
                // last value.
                0 -> firstName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                1 -> lastName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                2 -> phone = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("phone", "phone", reader)
                3 -> email = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email", "email", reader)
                -1 ->  {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped with their whole value, so extra fields in the JSON
                    // do no harm.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so with several keys missing, the
        // error names the first absent one in the order firstName, lastName, phone, email.
        return CreateCustomerRequest(
                firstName = firstName ?: throw Util.missingProperty("firstName", "firstName",
                        reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "lastName",
                        reader),
                phone = phone ?: throw Util.missingProperty("phone", "phone", reader),
                email = email ?: throw Util.missingProperty("email", "email", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CreateCustomerRequest?) {
        // A null value is rejected outright; wrap the adapter with nullSafe() to write nulls.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        writer.name("phone")
        stringAdapter.toJson(writer, value.phone)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }

    /**
     * The first argument equals the label's length in characters, 43.
     */
    override fun toString(): String = ToStringBuilderHelper.build(43,
            "GeneratedJsonAdapter(CreateCustomerRequest)")
}
