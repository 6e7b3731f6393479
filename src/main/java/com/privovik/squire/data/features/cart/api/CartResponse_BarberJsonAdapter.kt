/*
 * Reads and writes the JSON object for a barber in the cart with Moshi. The constructor asks Moshi
 * once for one adapter per value type, and fromJson and toJson share those adapters across fields.
 * The string adapter serves id and both names, the nullable boolean adapter serves all six flags,
 * and the nullable long adapter serves the cancel window and total. fromJson collects each key
 * into a local, in any order, then checks that the five required fields arrived; toJson writes all
 * thirteen keys in one fixed order.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.common.PhotoResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartResponse_BarberJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.Barber>() {
    /**
     * Each name's position is the number selectName returns and the case fromJson matches, from 0
     * for id to 12 for bookNoPay. The key on the wire is advanceCancelMins, while the property is
     * advanceCancelMinutes; toJson writes the short key back so the two stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "order", "firstName", "lastName", "photos", "isFavorite", "advanceCancelMins", "total",
        "bookableOnline", "visibleToCustomers", "acceptsWalkIns", "isPreferred", "bookNoPay",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Primitive long: fromJson turns a JSON null for order into unexpectedNull rather than a
     * default.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "order")

    /**
     * The list type is built from List and PhotoResponse so that Moshi supplies the element
     * adapter. The list itself must be present and not null, though it may be empty.
     */
    private val photosAdapter: JsonAdapter<List<PhotoResponse>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PhotoResponse::class.java), emptySet(), "photos")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isFavorite")

    /**
     * The string passed here is only the property name Moshi puts in error messages; the same
     * adapter also reads total.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "advanceCancelMinutes")

    override fun fromJson(reader: JsonReader): CartResponse.Barber {
        var id: String? = null
        var order: Long? = null
        var firstName: String? = null
        var lastName: String? = null
        var photos: List<PhotoResponse>? = null
        var isFavorite: Boolean? = null
        var advanceCancelMinutes: Long? = null
        var total: Long? = null
        var bookableOnline: Boolean? = null
        var visibleToCustomers: Boolean? = null
        var acceptsWalkIns: Boolean? = null
        var isPreferred: Boolean? = null
        var bookNoPay: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field throws unexpectedNull at once, naming the
                // property and the reader's path.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> order = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                2 -> firstName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                3 -> lastName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                4 -> photos = photosAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photos", "photos", reader)
                // From here on every field is optional: absent and JSON null both leave it null.
                5 -> isFavorite = nullableBooleanAdapter.fromJson(reader)
                6 -> advanceCancelMinutes = nullableLongAdapter.fromJson(reader)
                7 -> total = nullableLongAdapter.fromJson(reader)
                8 -> bookableOnline = nullableBooleanAdapter.fromJson(reader)
                9 -> visibleToCustomers = nullableBooleanAdapter.fromJson(reader)
                10 -> acceptsWalkIns = nullableBooleanAdapter.fromJson(reader)
                11 -> isPreferred = nullableBooleanAdapter.fromJson(reader)
                12 -> bookNoPay = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included, so new server fields don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field still null here was never sent, and missingProperty throws for it. For
        // example, an object with only id and order fails on firstName, the first missing field
        // checked.
        return CartResponse.Barber(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            order = order ?: throw Util.missingProperty("order", "order", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
            photos = photos ?: throw Util.missingProperty("photos", "photos", reader),
            isFavorite = isFavorite,
            advanceCancelMinutes = advanceCancelMinutes,
            total = total,
            bookableOnline = bookableOnline,
            visibleToCustomers = visibleToCustomers,
            acceptsWalkIns = acceptsWalkIns,
            isPreferred = isPreferred,
            bookNoPay = bookNoPay,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartResponse.Barber?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("order")
        longAdapter.toJson(writer, value_.order)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("photos")
        photosAdapter.toJson(writer, value_.photos)
        writer.name("isFavorite")
        nullableBooleanAdapter.toJson(writer, value_.isFavorite)
        // Written under the wire name advanceCancelMins, which matches options, so a round trip
        // through fromJson keeps the value.
        writer.name("advanceCancelMins")
        nullableLongAdapter.toJson(writer, value_.advanceCancelMinutes)
        writer.name("total")
        nullableLongAdapter.toJson(writer, value_.total)
        writer.name("bookableOnline")
        nullableBooleanAdapter.toJson(writer, value_.bookableOnline)
        writer.name("visibleToCustomers")
        nullableBooleanAdapter.toJson(writer, value_.visibleToCustomers)
        writer.name("acceptsWalkIns")
        nullableBooleanAdapter.toJson(writer, value_.acceptsWalkIns)
        writer.name("isPreferred")
        nullableBooleanAdapter.toJson(writer, value_.isPreferred)
        writer.name("bookNoPay")
        nullableBooleanAdapter.toJson(writer, value_.bookNoPay)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartResponse.Barber)"
}
