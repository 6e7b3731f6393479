/*
 * Converts PromoResponse to and from JSON objects with Moshi. Child adapters for String, long,
 * Kind, the rule list and the optional Boolean come from the Moshi instance at construction. The
 * String adapter serves both id and code. The list adapter is built from a parameterized
 * List<Rule> type, so each element goes through the Rule adapter that Moshi supplies. fromJson
 * records each key into a local and rejects JSON null for every field except isBrandPromo, then
 * checks the five required fields before constructing the object. toJson writes all six keys in a
 * fixed order.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.Types

class PromoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PromoResponse>() {

    /**
     * Positions 0 to 5 here are the values selectName returns, and the when branches in fromJson
     * match on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "code",
        "value",
        "kind",
        "rules",
        "isBrandPromo"
    )

    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    private val valueAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "value",
    )

    private val kindAdapter: JsonAdapter<PromoResponse.Kind> = moshi.adapter(
        PromoResponse.Kind::class.java,
        emptySet(),
        "kind",
    )

    /**
     * Types.newParameterizedType builds the List<PromoResponse.Rule> type at runtime, because a
     * Kotlin class literal cannot carry the element type.
     */
    private val rulesAdapter: JsonAdapter<List<PromoResponse.Rule>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            PromoResponse.Rule::class.java,
        ),
        emptySet(),
        "rules",
    )

    private val isBrandPromoAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isBrandPromo",
    )

    /**
     * A repeated key overwrites the earlier value, and keys may arrive in any order.
     */
    override fun fromJson(reader: JsonReader): PromoResponse {
        var id: String? = null
        var value: Long? = null

        var code: String? = null
        var kind: PromoResponse.Kind? = null

        var rules: List<PromoResponse.Rule>? = null
        var isBrandPromo: Boolean? = null


        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    // code shares idAdapter because both fields are plain Strings.
                    code = idAdapter.fromJson(reader)
                    if (code == null) {
                        throw unexpectedNull("code", "code", reader)
                    }
                }

                2 -> {
                    value = valueAdapter.fromJson(reader)
                    if (value == null) {
                        throw unexpectedNull("value__", "value", reader)
                    }
                }

                3 -> {
                    kind = kindAdapter.fromJson(reader)
                    if (kind == null) {
                        throw unexpectedNull("kind", "kind", reader)
                    }
                }

                4 -> {
                    // An empty JSON array is accepted and gives an empty rules list; only null or
                    // a missing key fails.
                    rules = rulesAdapter.fromJson(reader)
                    if (rules == null) {
                        throw unexpectedNull("rules", "rules", reader)
                    }
                }

                5 -> {
                    // isBrandPromo is never checked, so a null or a missing key both leave it
                    // null; toDeepLinkPromo later turns that into false.
                    isBrandPromo = isBrandPromoAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // Missing required keys are checked in the order id, code, value, kind, rules, and the
        // error names only the first one that is absent.
        if (id == null) {
            throw missingProperty("id", "id", reader)
        }
        if (code == null) {
            throw missingProperty("code", "code", reader)
        }

        if (value == null) {
            throw missingProperty("value__", "value", reader)
        }
        if (kind == null) {
            throw missingProperty("kind", "kind", reader)
        }
        if (rules == null) {
            throw missingProperty("rules", "rules", reader)
        }

        return PromoResponse(
            id = id,
            code = code,
            value = value,
            kind = kind,
            rules = rules,
            isBrandPromo = isBrandPromo,
        )
    }

    /**
     * A null PromoResponse throws instead of producing JSON null; wrap the adapter with nullSafe()
     * where null must be written.
     */
    override fun toJson(writer: JsonWriter, value_: PromoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("code")
        idAdapter.toJson(writer, value_.code)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.name("kind")
        kindAdapter.toJson(writer, value_.kind)
        writer.name("rules")
        rulesAdapter.toJson(writer, value_.rules)
        writer.name("isBrandPromo")
        isBrandPromoAdapter.toJson(writer, value_.isBrandPromo)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the handled type; 35 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return StringBuilder(35).apply {
            append("GeneratedJsonAdapter(")
            append("PromoResponse")
            append(')')
        }.toString()
    }
}
