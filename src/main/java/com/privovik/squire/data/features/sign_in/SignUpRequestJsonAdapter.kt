/*
 * Converts SignUpRequest to and from a JSON object. fromJson reads keys in any order and hands the
 * nested user object to the SignupUser adapter that Moshi resolves. No property has a default, so
 * it calls the constructor directly once all five fields are confirmed present. toJson writes them
 * back in a fixed order.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.dispatch2.ToStringBuilderHelper

class SignUpRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SignUpRequest>() {
    /**
     * Index order must match the when branches below, with user at 0 and email at 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "firstName", "lastName", "phone", "email")
    /**
     * Moshi resolves this to the SignupUser adapter, so nested parsing, including the kind
     * default, happens there.
     */
    private val userAdapter: JsonAdapter<SignUpRequest.SignupUser> =
        moshi.adapter(
            SignUpRequest.SignupUser::class.java,
            emptySet(),
            "user",
        )
    /**
     * One non-null string adapter serves all four string fields; the name argument only labels
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "firstName")

    override fun fromJson(reader: JsonReader): SignUpRequest {
        var user: SignUpRequest.SignupUser? = null
        var firstName: String? = null
        var lastName: String? = null
        var phone: String? = null
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so its last occurrence wins.
            when (reader.selectName(options)) {
                // A JSON null for any field throws unexpectedNull immediately; only absent keys
                // reach the missingProperty checks below.
                0 ->
                    user =
                        userAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("user", "user", reader)

                1 ->
                    firstName =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("firstName", "firstName", reader)

                2 ->
                    lastName =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lastName", "lastName", reader)

                3 ->
                    phone =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("phone", "phone", reader)

                4 ->
                    email =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("email", "email", reader)

                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    // Consuming both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so when several keys are missing the error names
        // the first one, user first of all.
        if (user == null) {
            throw Util.missingProperty("user", "user", reader)
        }
        if (firstName == null) {
            throw Util.missingProperty("firstName", "firstName", reader)
        }
        if (lastName == null) {
            throw Util.missingProperty("lastName", "lastName", reader)
        }
        if (phone == null) {
            throw Util.missingProperty("phone", "phone", reader)
        }
        if (email == null) {
            throw Util.missingProperty("email", "email", reader)
        }
        return SignUpRequest(
            user = user,
            firstName = firstName,
            lastName = lastName,
            phone = phone,
            email = email,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SignUpRequest?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written every time, and the nested user goes through userAdapter.
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("phone")
        stringAdapter.toJson(writer, value_.phone)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }

    /**
     * 35 is the character count of the label string.
     */
    override fun toString(): String = ToStringBuilderHelper.build(35, "GeneratedJsonAdapter(SignUpRequest)")
}
