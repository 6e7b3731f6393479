/*
 * Converts SignInWithPhoneCodeRequest to and from a JSON object. fromJson accepts keys in any
 * order and records in a bitmask which of the three defaulted fields were read. It then builds the
 * object with the primary constructor, or with Kotlin's defaults constructor found by reflection
 * and kept in cachedConstructor when any defaulted field is absent. toJson writes all five keys in
 * a fixed order.
 */
package com.privovik.squire.data.features.sign_in

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class SignInWithPhoneCodeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SignInWithPhoneCodeRequest>() {
    /**
     * Key order fixes the indexes selectName returns, from customerId at 0 to lastName at 4, and
     * must match the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("customerId", "phoneVerificationToken", "email", "phone", "lastName")
    /**
     * One non-null adapter serves both required strings; the last argument only labels error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "customerId")
    /**
     * Used for email, phone and lastName, where a JSON null is accepted.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "email")

    @Volatile
    private var cachedConstructor: Constructor<SignInWithPhoneCodeRequest>? = null

    override fun fromJson(reader: JsonReader): SignInWithPhoneCodeRequest {
        var customerId: String? = null
        var phoneVerificationToken: String? = null
        var email: String? = null
        var phone: String? = null
        var lastName: String? = null
        // Starts with every bit set, and a set bit tells the defaults constructor to use that
        // parameter's default. Bits 0x4, 0x8 and 0x10 stand for email, phone and lastName; each is
        // cleared when its key is read, even if the value is null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws at once, while a missing key is only reported
                    // after endObject.
                    customerId =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "customerId",
                            "customerId",
                            reader
                        )
                }

                1 -> {
                    phoneVerificationToken =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "phoneVerificationToken",
                                "phoneVerificationToken",
                                reader
                            )
                }

                2 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with 0x4, 0x8 and 0x10 cleared is -29, so this branch runs only when all three
        // optional keys were read. A body with only email gives -5 and falls through.
        if (mask == -29) {
            // All parameters with defaults were present, so the primary constructor can be used
            if (customerId == null) {
                throw Util.missingProperty("customerId", "customerId", reader)
            }
            if (phoneVerificationToken == null) {
                throw Util.missingProperty(
                    "phoneVerificationToken",
                    "phoneVerificationToken",
                    reader
                )
            }
            return SignInWithPhoneCodeRequest(
                customerId = customerId,
                phoneVerificationToken = phoneVerificationToken,
                email = email,
                phone = phone,
                lastName = lastName
            )
        }

        // Reflectively invoke the synthetic defaults constructor if any defaulted property is absent.
        val localConstructor: Constructor<SignInWithPhoneCodeRequest> =
            this.cachedConstructor ?: SignInWithPhoneCodeRequest::class.java.getDeclaredConstructor(
                *arrayOf(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            )
                .also { this.cachedConstructor = it }
        // Required fields have no default bit, so their absence has to be reported on this path as
        // well.
        if (customerId == null) {
            throw Util.missingProperty("customerId", "customerId", reader)
        }
        if (phoneVerificationToken == null) {
            throw Util.missingProperty("phoneVerificationToken", "phoneVerificationToken", reader)
        }
        // Arguments follow the defaults constructor's layout: the five values, the mask, then null
        // in the marker slot. With only email sent, mask -5 keeps bits 0x8 and 0x10 set, so phone
        // and lastName take their null defaults.
        return localConstructor.newInstance(
            customerId,
            phoneVerificationToken,
            email,
            phone,
            lastName,
            mask,
            null
        )
    }

    /**
     * Whether null optional values appear in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: SignInWithPhoneCodeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerId")
        stringAdapter.toJson(writer, value_.customerId)
        writer.name("phoneVerificationToken")
        stringAdapter.toJson(writer, value_.phoneVerificationToken)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value_.phone)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.endObject()
    }

    /**
     * 48 is the character count of the label string.
     */
    override fun toString(): String =  ToStringBuilderHelper.build(48, "GeneratedJsonAdapter(SignInWithPhoneCodeRequest)")
}
