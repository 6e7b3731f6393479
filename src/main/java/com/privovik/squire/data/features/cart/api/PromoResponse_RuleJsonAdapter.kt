/*
 * Reads and writes PromoResponse.Rule as a JSON object with Moshi. endDate goes to the UtcDateTime
 * adapter provided by the Moshi instance, and kind goes to the Rule.Kind adapter. fromJson scans
 * keys in any order, keeps the last value of a repeated key, and builds a Rule only when kind is
 * present and non-null. toJson writes both keys and rejects a null Rule.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PromoResponse_RuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter < PromoResponse.Rule > () {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "endDate",
        "kind",
    )

    private val endDateAdapter: JsonAdapter < UtcDateTime ? > = moshi.adapter(
        UtcDateTime::class.java,
        emptySet(),
        "endDate",
    )

    private val kindAdapter: JsonAdapter < PromoResponse.Rule.Kind > = moshi.adapter(
        PromoResponse.Rule.Kind::class.java,
        emptySet(),
        "kind",
    )

    override fun fromJson(reader: JsonReader): PromoResponse.Rule {
        var endDate: UtcDateTime? = null

        reader.beginObject()

        var kind: PromoResponse.Rule.Kind? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // endDate is optional: a null or missing value leaves it null, so an object
                // holding only kind yields a Rule with no end date.
                0 -> endDate = endDateAdapter.fromJson(reader)
                // A JSON null kind fails at once with unexpectedNull, while a missing kind fails
                // only after the object is closed.
                1 -> {
                    kind = kindAdapter.fromJson(reader)
                    if (kind == null) {
                        throw unexpectedNull(
                            "kind",
                            "kind",
                            reader,
                        )
                    }
                }
                -1 -> {
                    // Any other key is skipped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (kind != null) {
            return PromoResponse.Rule(
                endDate,
                /* kind = */
                kind,
            )
        }
        throw missingProperty("kind", "kind", reader)
    }

    override fun toJson(writer: JsonWriter, value: PromoResponse.Rule?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("endDate")
        endDateAdapter.toJson(writer, value.endDate)
        writer.name("kind")
        kindAdapter.toJson(writer, value.kind)
        writer.endObject()
    }

    /**
     * Returns a fixed label; 40 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("PromoResponse.Rule")
        append(')')
    }
}
