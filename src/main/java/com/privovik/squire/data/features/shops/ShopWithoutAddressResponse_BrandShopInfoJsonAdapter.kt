/*
 * Converts JSON objects holding an optional overrideBookingLink to
 * ShopWithoutAddressResponse.BrandShopInfo and back. fromJson uses a one-bit mask to record
 * whether the key appeared: if it did, the constructor is called directly, and if not, a cached
 * reflective constructor lets the class supply its own default. toJson always writes the single
 * property.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class ShopWithoutAddressResponse_BrandShopInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShopWithoutAddressResponse.BrandShopInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("overrideBookingLink")

    
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "overrideBookingLink")

    
    @Volatile
    private var constructorRef: Constructor<ShopWithoutAddressResponse.BrandShopInfo>? = null

    
    override fun fromJson(reader: JsonReader): ShopWithoutAddressResponse.BrandShopInfo {
        var overrideBookingLink: String? = null
        // Bit 0 stands for overrideBookingLink. Reading the key, even as an explicit null, clears
        // it so mask0 becomes 0xfffffffe, which is -2, and a JSON null is then kept as null rather
        // than replaced by the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    overrideBookingLink = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -0x2
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly

            @Suppress("UNCHECKED_CAST")
            return ShopWithoutAddressResponse.BrandShopInfo(overrideBookingLink = overrideBookingLink)
        }

        val localConstructor = this.constructorRef
        // Absent key: mask0 is still -1, so newInstance receives a null link with bit 0 set and
        // the synthetic constructor substitutes the default. The lookup happens once and is then
        // kept in constructorRef.
        val constructor: Constructor<ShopWithoutAddressResponse.BrandShopInfo> = localConstructor ?:
                ShopWithoutAddressResponse.BrandShopInfo::class.java.getDeclaredConstructor(*arrayOf<Class<*>?>(
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER))
                .also { this.constructorRef = it }
        return constructor.newInstance(overrideBookingLink, mask0, null)
    }

    
    override fun toJson(writer: JsonWriter, value_: ShopWithoutAddressResponse.BrandShopInfo?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("overrideBookingLink")
        stringAdapter.toJson(writer, value_.overrideBookingLink)
        writer.endObject()
    }

    
    /**
     * 62 is the exact length: 21 for the prefix, 40 for the qualified class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(62) { append("GeneratedJsonAdapter(").append("ShopWithoutAddressResponse.BrandShopInfo").append(')') }
}
