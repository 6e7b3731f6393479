/*
 * Converts HomeShopsResponse to and from a JSON object with the keys message, brand and shops,
 * handing each field to a Moshi adapter that is built once in the constructor. On reading, each
 * key is matched against a prebuilt options table and unknown keys are skipped. The message field
 * is required, while brand and shops stay null if absent. On writing, all three keys are written
 * every time.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HomeShopsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<HomeShopsResponse>() {
    /**
     * The order of these names sets the indexes 0, 1 and 2 that the when branches in fromJson rely
     * on, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "brand", "shops")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    private val brandAdapter: JsonAdapter<BrandResponse> = moshi.adapter(BrandResponse::class.java, emptySet(),
        "brand")
    private val shopsAdapter: JsonAdapter<List<ShopResponse>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ShopResponse::class.java),
            emptySet(), "shops")

    public override fun fromJson(reader: JsonReader): HomeShopsResponse {
        var message: String? = null
        var brand: BrandResponse? = null
        var shops: List<ShopResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, which sends it to the skip
            // branch.
            when (reader.selectName(this.options)) {
                // A JSON null for message fails here, while a JSON null for brand or shops is
                // accepted and stored.
                0 -> message = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                    "message", reader)
                1 -> brand = this.brandAdapter.fromJson(reader)
                2 -> shops = this.shopsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The whole object is consumed before the message check below, so a missing message throws
        // missingProperty only after the closing brace.
        reader.endObject()
        return HomeShopsResponse(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            brand = brand,
            shops = shops,
        )
    }

    public override fun toJson(writer: JsonWriter, value: HomeShopsResponse?) {
        if (value == null) {
            // A null top-level value is rejected; a caller that needs null support must wrap this
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        this.stringAdapter.toJson(writer, value.message)
        writer.name("brand")
        this.brandAdapter.toJson(writer, value.brand)
        writer.name("shops")
        this.shopsAdapter.toJson(writer, value.shops)
        writer.endObject()
    }

    /**
     * 39 is the builder's starting capacity, which is exactly the length of the result: 21 for
     * "GeneratedJsonAdapter(", 17 for "HomeShopsResponse" and 1 for ")".
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("HomeShopsResponse").append(')') }
}
