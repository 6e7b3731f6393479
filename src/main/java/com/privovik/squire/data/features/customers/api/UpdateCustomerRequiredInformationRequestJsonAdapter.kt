/*
 * Reads and writes UpdateCustomerRequiredInformationRequest as a JSON object with four string
 * keys, all of them required. fromJson keeps each value in a nullable local and rejects an
 * explicit null as soon as it is read. After the object closes, it checks that every key was seen
 * and only then calls the constructor. toJson writes the four keys in a fixed order.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateCustomerRequiredInformationRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<UpdateCustomerRequiredInformationRequest>() {

    /**
     * Gives the indices 0 to 3 that the when in fromJson matches on, so this order and the
     * branches must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName", "email", "phone")

    /**
     * One String adapter serves all four properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "firstName")

    override fun fromJson(reader: JsonReader): UpdateCustomerRequiredInformationRequest {
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var phone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws the exception built by unexpectedNull, which names the
                    // Kotlin property and then the JSON key. If a key is repeated, the later value
                    // overwrites the earlier one.
                    firstName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                }

                1 -> {
                    lastName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                }

                2 -> {
                    email = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("email", "email", reader)
                }

                3 -> {
                    phone = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("phone", "phone", reader)
                }

                -1 -> {
                    // Keys not in options are skipped and do not affect the result.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so only the first absent key is reported. For
        // example, if lastName and phone are both missing, the error names lastName.
        if (firstName == null) {
            throw Util.missingProperty("firstName", "firstName", reader)
        }
        if (lastName == null) {
            throw Util.missingProperty("lastName", "lastName", reader)
        }
        if (email == null) {
            throw Util.missingProperty("email", "email", reader)
        }
        if (phone == null) {
            throw Util.missingProperty("phone", "phone", reader)
        }
        // The checks above let all four locals be smart-cast to non-null here.
        return UpdateCustomerRequiredInformationRequest(
            firstName = firstName,
            lastName = lastName,
            email = email,
            phone = phone,
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateCustomerRequiredInformationRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }

    /**
     * 62 is the length of the built text: 21 + 40 + 1 characters.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("UpdateCustomerRequiredInformationRequest").append(')')
    }
}
