/*
 * Maps VerifyEmailChangeRequest to a JSON object with the keys emailVerificationToken and email,
 * bound to the properties code and newEmail. fromJson rejects an explicit null as soon as it is
 * read, and rejects absent keys after the object ends. toJson writes both keys in that order.
 */
package com.privovik.squire.data.features.customers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyEmailChangeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyEmailChangeRequest>() {

    /**
     * Index 0 is the token and index 1 the email; the branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("emailVerificationToken", "email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    override fun fromJson(reader: JsonReader): VerifyEmailChangeRequest {
        var code: String? = null
        var newEmail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Error messages give the property name first and the JSON key second, here
                    // code and then emailVerificationToken.
                    code = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "emailVerificationToken", reader)
                }

                1 -> {
                    newEmail = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("newEmail", "email", reader)
                }

                -1 -> {
                    // Unknown keys are discarded along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The token is checked first, so if both keys are missing, only emailVerificationToken is
        // reported.
        if (code == null) {
            throw Util.missingProperty("code", "emailVerificationToken", reader)
        }
        if (newEmail == null) {
            throw Util.missingProperty("newEmail", "email", reader)
        }
        return VerifyEmailChangeRequest(
            code = code,
            newEmail = newEmail,
        )
    }

    override fun toJson(writer: JsonWriter, value_: VerifyEmailChangeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emailVerificationToken")
        stringAdapter.toJson(writer, value_.code)
        writer.name("email")
        stringAdapter.toJson(writer, value_.newEmail)
        writer.endObject()
    }

    /**
     * 46 is the length of the built text: 21 + 24 + 1 characters.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("VerifyEmailChangeRequest").append(')')
    }
}
