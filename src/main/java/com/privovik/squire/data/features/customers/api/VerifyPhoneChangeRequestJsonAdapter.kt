/*
 * Maps VerifyPhoneChangeRequest to a JSON object with the keys phoneVerificationToken and phone,
 * bound to the properties code and newPhone. fromJson rejects an explicit null as soon as it is
 * read, and rejects absent keys after the object ends. toJson writes both keys in that order.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyPhoneChangeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyPhoneChangeRequest>() {

    /**
     * Index 0 is the token and index 1 the phone; the branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("phoneVerificationToken", "phone")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    override fun fromJson(reader: JsonReader): VerifyPhoneChangeRequest {
        var code: String? = null
        var newPhone: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Error messages give the property name first and the JSON key second, here
                    // code and then phoneVerificationToken.
                    code = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "phoneVerificationToken", reader)
                }

                1 -> {
                    newPhone = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("newPhone", "phone", reader)
                }

                -1 -> {
                    // Unknown keys are discarded along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The token is checked first, so if both keys are missing, only phoneVerificationToken is
        // reported.
        if (code == null) {
            throw Util.missingProperty("code", "phoneVerificationToken", reader)
        }
        if (newPhone == null) {
            throw Util.missingProperty("newPhone", "phone", reader)
        }
        return VerifyPhoneChangeRequest(
            code = code,
            newPhone = newPhone,
        )
    }

    override fun toJson(writer: JsonWriter, value_: VerifyPhoneChangeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("phoneVerificationToken")
        stringAdapter.toJson(writer, value_.code)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.newPhone)
        writer.endObject()
    }

    /**
     * 46 is the length of the built text: 21 + 24 + 1 characters.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("VerifyPhoneChangeRequest").append(')')
    }
}
