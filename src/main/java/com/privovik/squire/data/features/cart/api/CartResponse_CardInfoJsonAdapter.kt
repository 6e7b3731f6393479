/*
 * Converts CartResponse.CardInfo to and from JSON. It has two nullable parts, the card's last four
 * digits and its brand. fromJson records in a bit mask whether a brand key was present. It then
 * calls the normal constructor, or else a synthetic default-argument constructor that is looked up
 * by reflection once and cached. toJson always writes both keys, passing null values through to
 * the delegate adapters.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.internal.Util
import com.privovik.common.data.payment.cards.PaymentCardResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class CartResponse_CardInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.CardInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "last4",
        "brand"
    )
    /**
     * The type is nullable, so a missing or null last4 simply stays null and raises no error.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "last4"
    )
    private val brandAdapter: JsonAdapter<PaymentCardResponse.Details.Brand?> = moshi.adapter(
        PaymentCardResponse.Details.Brand::class.java,
        emptySet(),
        "brand"
    )

    @Volatile
    private var constructorRef: Constructor<CartResponse.CardInfo>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(CartResponse.CardInfo)"
    }

    override fun fromJson(reader: JsonReader): CartResponse.CardInfo {
        reader.beginObject()
        var last4: String? = null
        var brand: PaymentCardResponse.Details.Brand? = null
        // In the mask, each set bit asks for that parameter's default value, and -1 sets every
        // bit. Bit 1 (value 2) belongs to brand.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    last4 = stringAdapter.fromJson(reader)
                }

                1 -> {
                    brand = brandAdapter.fromJson(reader)
                    // -1 and 0xFFFFFFFD gives -3. The bit is cleared whenever the key is present,
                    // so an explicit "brand":null is kept as null rather than replaced by the
                    // default.
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"last4":"4242","brand":…} the mask is -3, so the direct constructor is used. For
        // {"last4":"4242"} the mask stays -1, and control takes the reflective path.
        return if (mask == 0xFFFFFFFD.toInt()) {
            CartResponse.CardInfo(last4, brand)
        } else {
            // "brand" was absent: use the synthetic constructor so its default value applies
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The lookup signature is the real parameters, then an Int mask, then the
                // default-constructor marker. It must match the synthetic constructor that Kotlin
                // generates for CardInfo.
                localConstructor = CartResponse.CardInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    PaymentCardResponse.Details.Brand::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }

            // The trailing null fills the marker parameter. The mask tells the constructor which
            // arguments to ignore in favour of defaults.
            localConstructor.newInstance(last4, brand, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CartResponse.CardInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("last4")
            stringAdapter.toJson(
                writer,
                value.last4
            )
            writer.name("brand")
            brandAdapter.toJson(
                writer,
                value.brand
            )
            writer.endObject()
        }
    }
}
