/*
 * Converts SignInResponse to and from JSON with Moshi, pairing a required token string with a
 * required customer object. The customer value is handed whole to the adapter Moshi resolves for
 * CustomerResponse, so nested parsing errors surface through this fromJson. Both fields must be
 * present and non-null, or a JsonDataException names the one that is missing.
 */
package com.privovik.squire.data.features.sign_in

import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignInResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignInResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "customer")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    private val customerResponseAdapter: JsonAdapter<CustomerResponse> =
        moshi.adapter(CustomerResponse::class.java, emptySet(), "customer")

    override fun fromJson(reader: JsonReader): SignInResponse {
        var token: String? = null
        var customer: CustomerResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is token and index 1 is customer; other keys are skipped with their whole
            // value, nested objects included.
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> customer = customerResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer", "customer", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"token":"t"} with no customer is read to the end and then throws the
        // missing-property error for customer. Token is checked first, so when both are missing
        // the error names token.
        return SignInResponse(
            token ?: throw Util.missingProperty("token", "token", reader),
            customer ?: throw Util.missingProperty("customer", "customer", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: SignInResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("customer")
        customerResponseAdapter.toJson(writer, value_.customer)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SignInResponse)"
}
