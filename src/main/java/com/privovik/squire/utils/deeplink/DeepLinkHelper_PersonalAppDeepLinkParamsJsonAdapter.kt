/*
 * Moshi adapter that reads and writes the personal-app link parameters as a JSON object with the
 * keys barberId, shopId and customerRef, the last mapped to the refId property; every value goes
 * through one nullable string adapter, so absent or null keys leave that property null.
 */
package com.privovik.squire.utils.deeplink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeepLinkHelper_PersonalAppDeepLinkParamsJsonAdapter(moshi: Moshi) : JsonAdapter<DeepLinkHelper.PersonalAppDeepLinkParams>() {
    /**
     * Order matters: selectName returns the index in this list, which the when branches 0, 1 and 2
     * rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("barberId", "shopId", "customerRef")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "barberId")

    override fun fromJson(reader: JsonReader): DeepLinkHelper.PersonalAppDeepLinkParams {
        var barberId: String? = null
        var shopId: String? = null
        var refId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> barberId = nullableStringAdapter.fromJson(reader)
                1 -> shopId = nullableStringAdapter.fromJson(reader)
                2 -> refId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys give -1 and are skipped together with their value, so extra
                    // fields such as {"x":1} do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeepLinkHelper.PersonalAppDeepLinkParams(barberId, shopId, refId)
    }

    override fun toJson(writer: JsonWriter, value_: DeepLinkHelper.PersonalAppDeepLinkParams?) {
        // A null object is rejected rather than written; wrapping the adapter with nullSafe() is
        // the way to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("barberId")
        nullableStringAdapter.toJson(writer, value_.barberId)
        writer.name("shopId")
        nullableStringAdapter.toJson(writer, value_.shopId)
        writer.name("customerRef")
        nullableStringAdapter.toJson(writer, value_.refId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeepLinkHelper.PersonalAppDeepLinkParams)"
}
