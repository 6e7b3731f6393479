/*
 * Converts BrandShopInfo, whose only field is the optional overrideBookingLink, to and from JSON.
 * When the key is present, fromJson calls the constructor directly. When it is absent, fromJson
 * calls a reflectively found constructor, so that BrandShopInfo's own default for the field
 * applies instead of null. toJson always writes the key.
 */
package com.privovik.squire.data.features.shops

import com.privovik.squire.data.features.shops.ShopResponse.BrandShopInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import java.lang.reflect.Constructor

public class ShopResponse_BrandShopInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BrandShopInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("overrideBookingLink")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "overrideBookingLink")

    @Volatile
    private var constructorRef: Constructor<BrandShopInfo>? = null

    override fun toString(): String = ToStringBuilderHelper.build(48,
        "GeneratedJsonAdapter(ShopResponse.BrandShopInfo)")

    override fun fromJson(reader: JsonReader): BrandShopInfo {
        var overrideBookingLink: String? = null
        // -1 asks the constructor for every default, and only bit 0 matters for this one-field
        // type.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is kept as null: the key was given, so no default replaces
                    // it.
                    overrideBookingLink = stringAdapter.fromJson(reader)
                    // Clears bit 0: the link was given, so its default is not needed.
                    mask0 = -2
                }
            }
        }
        reader.endObject()
        // For example, {"overrideBookingLink": null} takes this path with a null link, while {}
        // goes on to use the default.
        if (mask0 == -2) {
            return BrandShopInfo(overrideBookingLink = overrideBookingLink)
        }
        // The link was absent: use the synthetic constructor that fills in its default.
        val localConstructor: Constructor<BrandShopInfo> = this.constructorRef
                ?: BrandShopInfo::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        // mask0 is still -1 here, so bit 0 tells the constructor to ignore the null passed for the
        // link and use the default; the trailing null fills the marker parameter.
        return localConstructor.newInstance(overrideBookingLink, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: BrandShopInfo?) {
        if (value == null) {
            // Null is refused; wrapping the adapter with nullSafe() writes JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("overrideBookingLink")
        stringAdapter.toJson(writer, value.overrideBookingLink)
        writer.endObject()
    }
}
