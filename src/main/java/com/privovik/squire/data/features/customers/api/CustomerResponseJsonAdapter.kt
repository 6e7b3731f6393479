/*
 * Reads and writes CustomerResponse as a JSON object with the keys id, firstName, lastName, email
 * and phone. fromJson matches each key by its index in options, stores the value in a nullable
 * local and skips keys it does not know. Once the object closes, it builds the response. id must
 * be present and non-null, while the other four may be missing or null. toJson always writes the
 * five keys in the same order that options lists them.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomerResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerResponse>() {
    /**
     * selectName returns each name's position here, 0 for id through 4 for phone, and the when
     * branches in fromJson rely on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "firstName", "lastName", "email", "phone")

    /**
     * The third argument only labels the property in Moshi's error messages. Both adapters handle
     * String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firstName")

    override fun fromJson(reader: JsonReader): CustomerResponse {
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var phone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id throws at once, before the missing-key check at the end. If a
                // key appears twice, the later value replaces the earlier one.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> firstName = nullableStringAdapter.fromJson(reader)
                2 -> lastName = nullableStringAdapter.fromJson(reader)
                3 -> email = nullableStringAdapter.fromJson(reader)
                4 -> phone = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // skipName and then skipValue discard an unknown key together with its whole
                    // value, including any nested objects, so the loop can move on to the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // id can only still be null here if the key never appeared, and then this throws. For
        // example, {"firstName":"A"} fails, while {"id":"1"} yields a response whose other four
        // fields are null.
        return CustomerResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            firstName = firstName,
            lastName = lastName,
            email = email,
            phone = phone,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CustomerResponse?) {
        // The adapter never accepts a null response itself, so a caller that needs to write null
        // must wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CustomerResponse)"
}
