/*
 * Converts a single sub-item of a cart line (CartResponse.Item.SubItem) between JSON and its
 * Kotlin form. The sub-item has eight required fields and two nullable ones, referenceId and
 * description. fromJson scans the keys into nullable locals and rejects explicit nulls for
 * required fields as it reads them. Once the object is closed, it reports any required field that
 * never appeared, then builds the SubItem. One JSON key differs from its property:
 * "requiresPrepaid" in JSON fills isPrepaidOnly. toJson writes that key again, so the two
 * directions stay symmetric.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.internal.Util
import com.privovik.squire.data.features.services.api.ShopServiceResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CartResponse_Item_SubItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<CartResponse.Item.SubItem>() {
    /**
     * selectName returns positions in this list, and the when branches in fromJson are numbered to
     * match them. Index 7, "requiresPrepaid", feeds the isPrepaidOnly property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "referenceId",
        "name",
        "type",
        "duration",
        "order",
        "cost",
        "requiresPrepaid",
        "description",
        "rangeDisplayPrice"
    )
    /**
     * The required String adapter is shared by id, name and type. The nullable one serves
     * referenceId and description.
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
     * One primitive int adapter reads both duration and order.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Integer.TYPE,
        emptySet(),
        "duration"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        java.lang.Long.TYPE,
        emptySet(),
        "cost"
    )
    /**
     * The label is the Kotlin property name. The JSON key for this value is "requiresPrepaid".
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        java.lang.Boolean.TYPE,
        emptySet(),
        "isPrepaidOnly"
    )
    /**
     * The range object is required here, as it is in the breakdown.
     */
    private val rangeAdapter: JsonAdapter<ShopServiceResponse.Range> = moshi.adapter(
        ShopServiceResponse.Range::class.java,
        emptySet(),
        "rangeDisplayPrice"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(CartResponse.Item.SubItem)"
    }

    /**
     * For example, an object with every key except description parses, and description becomes
     * null. An object without "requiresPrepaid" fails after endObject with missingProperty naming
     * both isPrepaidOnly and requiresPrepaid.
     */
    override fun fromJson(reader: JsonReader): CartResponse.Item.SubItem {
        reader.beginObject()
        var id: String? = null
        var referenceId: String? = null
        var name: kotlin.String? = null
        var type: kotlin.String? = null
        var duration: kotlin.Int? = null
        var order: kotlin.Int? = null
        var cost: kotlin.Long? = null
        var isPrepaidOnly: kotlin.Boolean? = null
        var description: kotlin.String? = null
        var rangeDisplayPrice: ShopServiceResponse.Range? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "id",
                            "id", reader
                        )
                }

                1 -> {
                    referenceId = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "name",
                            "name", reader
                        )
                }

                3 -> {
                    type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "type",
                            "type", reader
                        )
                }

                4 -> {
                    // Duration and order are Int while cost is Long, so each is read by its own
                    // adapter type.
                    duration = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "duration",
                            "duration", reader
                        )
                }

                5 -> {
                    order = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "order",
                            "order", reader
                        )
                }

                6 -> {
                    cost = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "cost",
                            "cost", reader
                        )
                }

                7 -> {
                    // unexpectedNull takes the property name and then the JSON name. Error
                    // messages for this field can therefore mention both isPrepaidOnly and
                    // requiresPrepaid.
                    isPrepaidOnly = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isPrepaidOnly",
                            "requiresPrepaid", reader
                        )
                }

                8 -> {
                    // description is optional; a null or absent value leaves it null.
                    description = nullableStringAdapter.fromJson(reader)
                }

                9 -> {
                    rangeDisplayPrice = rangeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "rangeDisplayPrice",
                            "rangeDisplayPrice", reader
                        )
                }

                -1 -> {
                    // Unknown keys and their whole values are skipped, so extra server fields are
                    // tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments follow SubItem's constructor by position. Required fields are checked in
        // this order (id, name, type, duration, order, cost, isPrepaidOnly, rangeDisplayPrice),
        // and the first missing one is reported.
        return CartResponse.Item.SubItem(
            id
                ?: throw Util.missingProperty("id", "id", reader),
            referenceId,
            name
                ?: throw Util.missingProperty("name", "name", reader),
            type
                ?: throw Util.missingProperty("type", "type", reader),
            duration
                ?: throw Util.missingProperty(
                    "duration",
                    "duration", reader
                ),
            order
                ?: throw Util.missingProperty(
                    "order",
                    "order", reader
                ),
            cost
                ?: throw Util.missingProperty(
                    "cost", "cost",
                    reader
                ),
            isPrepaidOnly
                ?: throw Util.missingProperty(
                    "isPrepaidOnly", "requiresPrepaid",
                    reader
                ),
            description,
            rangeDisplayPrice
                ?: throw Util.missingProperty(
                    "rangeDisplayPrice",
                    "rangeDisplayPrice", reader
                )
        )
    }

    /**
     * A null SubItem throws; nullable output needs nullSafe(). Every key is written, including the
     * two nullable fields.
     */
    override fun toJson(writer: JsonWriter, value: CartResponse.Item.SubItem?) {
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
            writer.name("type")
            stringAdapter.toJson(
                writer,
                value.type
            )
            writer.name("duration")
            intAdapter.toJson(
                writer,
                (value.duration)
            )
            writer.name("order")
            intAdapter.toJson(
                writer, (value.order)
            )
            writer.name("cost")
            longAdapter.toJson(
                writer, (value.cost)
            )
            // The boolean is written under "requiresPrepaid", the key fromJson reads, so output
            // from this adapter can be parsed back by it.
            writer.name("requiresPrepaid")
            booleanAdapter.toJson(
                writer,
                (value.isPrepaidOnly)
            )
            writer.name("description")
            nullableStringAdapter.toJson(
                writer,
                value.description
            )
            writer.name("rangeDisplayPrice")
            rangeAdapter.toJson(
                writer,
                value.rangeDisplayPrice
            )
            writer.endObject()
        }
    }
}
