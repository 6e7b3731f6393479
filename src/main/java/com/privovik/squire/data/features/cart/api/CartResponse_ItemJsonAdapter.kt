/*
 * Converts one cart line, CartResponse.Item, between JSON and its Kotlin form. The line has four
 * required fields (id, name, priceWithoutTaxes, subItems) and five optional ones. fromJson gathers
 * values into nullable locals while it scans the keys. Only after the closing brace does it reject
 * required fields that never appeared, then it builds the Item. Explicit nulls in required fields
 * are rejected as they are read. Nested barber, tip and sub-item objects are left to the adapters
 * Moshi provides for those types. toJson writes all nine keys back in the order of the options
 * table.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CartResponse_ItemJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.Item>() {
    /**
     * selectName returns each name's position in this list, and the when branches in fromJson are
     * numbered to match. Reordering the list means renumbering them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "referenceId",
        "name",
        "barber",
        "availableTips",
        "priceWithoutTaxes",
        "defaultTip",
        "tipAmount",
        "subItems"
    )
    /**
     * This adapter is shared by id and name. Both adapters here are Moshi's String adapter; what
     * makes a field required is the null check in fromJson, not which adapter it uses.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "referenceId"
    )
    /**
     * Barber, availableTips, defaultTip and tipAmount are optional. A JSON null and an absent key
     * both leave them null with no error.
     */
    private val barberAdapter: JsonAdapter<CartResponse.Barber?> = moshi.adapter(
        CartResponse.Barber::class.java,
        emptySet(),
        "barber"
    )
    private val tipsListAdapter: JsonAdapter<List<CartResponse.Tip>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CartResponse.Tip::class.java),
        emptySet(),
        "availableTips"
    )
    /**
     * A primitive long adapter: priceWithoutTaxes is required and cannot be null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        java.lang.Long.TYPE,
        emptySet(),
        "priceWithoutTaxes"
    )
    private val tipAdapter: JsonAdapter<CartResponse.Tip?> = moshi.adapter(
        CartResponse.Tip::class.java,
        emptySet(),
        "defaultTip"
    )
    /**
     * This uses the boxed Long class instead of the primitive type, so tipAmount can hold null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        java.lang.Long::class.java,
        emptySet(),
        "tipAmount"
    )
    /**
     * subItems is required, but an empty array is accepted and yields an empty list.
     */
    private val subItemsAdapter: JsonAdapter<List<CartResponse.Item.SubItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CartResponse.Item.SubItem::class.java),
        emptySet(),
        "subItems"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(CartResponse.Item)"
    }

    /**
     * For example, {"id":"1","name":"Cut","priceWithoutTaxes":2500,"subItems":[]} builds an Item
     * with the five optional fields null. Dropping "name" fails with missingProperty after
     * endObject, and sending "name":null fails at once with unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): CartResponse.Item {
        reader.beginObject()
        var id: String? = null
        var referenceId: String? = null
        var name: String? = null
        var barber: CartResponse.Barber? = null
        var availableTips: List<CartResponse.Tip>? = null
        var priceWithoutTaxes: Long? = null
        var defaultTip: CartResponse.Tip? = null
        var tipAmount: Long? = null
        var subItems: List<CartResponse.Item.SubItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "id",
                            "id",
                            reader
                        )
                }

                1 -> {
                    // referenceId may be null or absent, and both cases give null.
                    referenceId = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader
                        )
                }

                3 -> {
                    barber = barberAdapter.fromJson(reader)
                }

                4 -> {
                    // Absent and explicit null are both stored as null, so later code cannot tell
                    // them apart.
                    availableTips = tipsListAdapter.fromJson(reader)
                }

                5 -> {
                    priceWithoutTaxes = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "priceWithoutTaxes", "priceWithoutTaxes",
                            reader
                        )
                }

                6 -> {
                    defaultTip = tipAdapter.fromJson(reader)
                }

                7 -> {
                    // The boxed adapter lets "tipAmount":null through as null instead of failing.
                    tipAmount = nullableLongAdapter.fromJson(reader)
                }

                8 -> {
                    // Each element is parsed by Moshi's adapter for CartResponse.Item.SubItem. A
                    // failure in any element aborts the whole Item.
                    subItems = subItemsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "subItems",
                            "subItems",
                            reader
                        )
                }

                -1 -> {
                    // Unknown keys are dropped along with their whole value, nested structures
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments go to Item's constructor by position. Required values are checked in the
        // order id, name, priceWithoutTaxes, subItems, and the first missing one is the one
        // reported.
        return CartResponse.Item(
            id ?: throw Util.missingProperty("id", "id", reader),
            referenceId,
            name
                ?: throw Util.missingProperty("name", "name", reader),
            barber,
            availableTips,
            priceWithoutTaxes
                ?: throw Util.missingProperty(
                    "priceWithoutTaxes",
                    "priceWithoutTaxes",
                    reader
                ),
            defaultTip,
            tipAmount,
            subItems
                ?: throw Util.missingProperty(
                    "subItems", "subItems",
                    reader
                )
        )
    }

    /**
     * A null Item throws instead of writing null. Null optional fields are handed to their
     * adapters; whether the key then appears in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value: CartResponse.Item?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(
                writer,
                value.id
            )
            writer.name("referenceId")
            nullableStringAdapter.toJson(
                writer,
                value.referenceId
            )
            writer.name("name")
            stringAdapter.toJson(
                writer,
                value.name
            )
            writer.name("barber")
            barberAdapter.toJson(
                writer,
                value.barber
            )
            writer.name("availableTips")
            tipsListAdapter.toJson(
                writer,
                value.availableTips
            )
            writer.name("priceWithoutTaxes")
            longAdapter.toJson(
                writer,
                (value.priceWithoutTaxes)
            )
            writer.name("defaultTip")
            tipAdapter.toJson(
                writer,
                value.defaultTip
            )
            writer.name("tipAmount")
            nullableLongAdapter.toJson(
                writer,
                value.tipAmount
            )
            writer.name("subItems")
            subItemsAdapter.toJson(
                writer,
                value.subItems
            )
            writer.endObject()
        }
    }
}
