/*
 * Converts SignUpRequest.SignupUser to and from JSON. username and password are required, and kind
 * defaults to 0. fromJson records in a bitmask whether kind was read. It uses the primary
 * constructor when kind was read, and otherwise the reflective defaults constructor, which is
 * cached after the first lookup. toJson always writes all three keys.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class SignUpRequest_SignupUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SignUpRequest.SignupUser>() {
    /**
     * selectName returns 0, 1 and 2 in this order, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "username", "password", "kind"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "username")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "kind")

    @Volatile
    private var cachedConstructor: Constructor<SignUpRequest.SignupUser>? = null

    override fun fromJson(reader: JsonReader): SignUpRequest.SignupUser {
        var username: String? = null
        var password: String? = null
        // Starts at 0 so the reflective call below still receives an int when kind is absent; the
        // default replaces it because its mask bit stays set.
        var kind: Int? = 0
        // Only bit 0x4, for kind, is ever cleared, because username and password have no defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    username = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "username", "username", reader
                        )
                }

                1 -> {
                    password = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "password", "password", reader
                        )
                }

                2 -> {
                    // A JSON null for kind is an error rather than a request for the default.
                    kind = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "kind", "kind", reader
                    )
                    // 0xfffffffb is the complement of 4, so reading kind turns mask from -1 into
                    // -5.
                    mask = mask and 0xfffffffb.toInt()
                }

                -1 -> {
                    // Unknown name, skip
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Mask is -5 only when kind was read, and kind is non-null then because a null value
        // throws above; the !! below relies on this.
        if (mask == -5) {
            // All parameters with defaults were present, so the primary constructor can be used
            if (username == null) {
                throw Util.missingProperty("username", "username", reader)
            }
            if (password == null) {
                throw Util.missingProperty("password", "password", reader)
            }
            return SignUpRequest.SignupUser(
                username = username,
                password = password,
                kind = kind!!
            )
        }

        // Reflectively invoke the synthetic defaults constructor if any defaulted property is absent.
        val localConstructor: Constructor<SignUpRequest.SignupUser> =
            this.cachedConstructor ?: SignUpRequest.SignupUser::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Integer.TYPE,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.cachedConstructor = it }
        if (username == null) {
            throw Util.missingProperty("username", "username", reader)
        }
        if (password == null) {
            throw Util.missingProperty("password", "password", reader)
        }
        // The layout is username, password, kind, mask, then the marker slot. For a body holding
        // only username and password, mask stays -1, bit 0x4 is set, and kind takes its default 0.
        return localConstructor.newInstance(
            username,
            password,
            kind,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SignUpRequest.SignupUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("kind")
        // kind is written as a number even when it equals its default.
        intAdapter.toJson(writer, value_.kind)
        writer.endObject()
    }

    /**
     * 46 is the character count of the label string.
     */
    override fun toString(): String =  ToStringBuilderHelper.build(46, "GeneratedJsonAdapter(SignUpRequest.SignupUser)")
}
