/*
 * Converts a barber entry of a checkout response between JSON and BarberResponse. fromJson gathers
 * up to fourteen keys into local nullable variables. It then checks the required ones (id,
 * firstName, lastName, order, advanceBookDays) while building the object; every other property may
 * be absent or null. toJson writes all fourteen keys in option order. Two properties have a JSON
 * name that differs from the Kotlin name: instagram and advanceCancelMins. Both methods must use
 * the JSON spelling for those values to survive a round trip.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Item.BarberResponse
import com.privovik.squire.data.features.common.PhotoResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class CartCheckoutResponse_Item_BarberResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BarberResponse>() {
    /**
     * The indexes in fromJson's when follow this order: photos is 3, order is 6 and bookNoPay is
     * 13. Adding a key means appending it here and adding a matching branch; inserting it earlier
     * shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "firstName", "lastName",
        "photos", "instagram", "requirePasscode", "order", "allowMultipleServices",
        "advanceCancelMins", "advanceBookDays", "earlyTipping", "lateTipping",
        "canCustomerCancel", "bookNoPay")

    /**
     * Shared by the three required string properties; each branch that uses it checks for null
     * itself and throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Reads and writes the photo list through Moshi's adapter for PhotoResponse. Its result is
     * stored without a null check, so a JSON null or an absent key leaves photos null.
     */
    private val listOfPhotoResponseAdapter: JsonAdapter<List<PhotoResponse>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PhotoResponse::class.java),
        emptySet(), "photos")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "instagramNickName"
    )

    /**
     * One boxed adapter serves the six optional Boolean properties: requirePasscode,
     * allowMultipleServices, earlyTipping, lateTipping, canCustomerCancel and bookNoPay. Because
     * the type is boxed, a JSON null reads as null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "requirePasscode"
    )

    /**
     * Primitive long for the required order; a JSON null is turned into an error by the check in
     * branch 6.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "order"
    )

    /**
     * Boxed long for advanceCancelMins, which may be null or absent.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "advanceCancelMinutes"
    )

    /**
     * Primitive int for the required advanceBookDays.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "advanceBookDays"
    )

    override fun fromJson(
        reader: JsonReader,
    ): BarberResponse {
        // Every local starts as null, meaning not seen yet; a required one still null after the
        // loop means its key never appeared.
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var photos: List<PhotoResponse>? = null
        var instagramNickName: String? = null
        var requirePasscode: Boolean? = null
        var order: Long? = null
        var allowMultipleServices: Boolean? = null
        var advanceCancelMinutes: Long? = null
        var advanceBookDays: Int? = null
        var earlyTipping: Boolean? = null
        var lateTipping: Boolean? = null
        var canCustomerCancel: Boolean? = null
        var bookNoPay: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "id", "id", reader
                )

                1 -> firstName = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "firstName", "firstName", reader
                )

                2 -> lastName = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "lastName", "lastName", reader
                )

                3 -> photos = listOfPhotoResponseAdapter.fromJson(reader)

                // The JSON key instagram lands in instagramNickName.
                4 -> instagramNickName = nullableStringAdapter.fromJson(reader)

                5 -> requirePasscode = nullableBooleanAdapter.fromJson(reader)

                6 -> order = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "order", "order", reader
                )

                7 -> allowMultipleServices = nullableBooleanAdapter.fromJson(reader)

                // The JSON key advanceCancelMins lands in advanceCancelMinutes.
                8 -> advanceCancelMinutes = nullableLongAdapter.fromJson(reader)

                9 -> advanceBookDays = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "advanceBookDays", "advanceBookDays", reader
                )

                10 -> earlyTipping = nullableBooleanAdapter.fromJson(reader)
                11 -> lateTipping = nullableBooleanAdapter.fromJson(reader)
                12 -> canCustomerCancel = nullableBooleanAdapter.fromJson(reader)
                13 -> bookNoPay = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"b1","firstName":"A","lastName":"B","order":2,"advanceBookDays":14}
        // builds a barber with every optional field null. Dropping advanceBookDays from that input
        // throws missingProperty naming it.
        return BarberResponse(
            id = id ?: throw missingProperty("id", "id", reader),
            firstName = firstName ?: throw missingProperty("firstName", "firstName", reader),
            lastName = lastName ?: throw missingProperty("lastName", "lastName", reader),
            photos = photos,
            instagramNickName = instagramNickName,
            requirePasscode = requirePasscode,
            order = order ?: throw missingProperty("order", "order", reader),
            allowMultipleServices = allowMultipleServices,
            advanceCancelMinutes = advanceCancelMinutes,
            advanceBookDays = advanceBookDays
                ?: throw missingProperty("advanceBookDays", "advanceBookDays", reader),
            earlyTipping = earlyTipping,
            lateTipping = lateTipping,
            canCustomerCancel = canCustomerCancel,
            bookNoPay = bookNoPay
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: BarberResponse?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("firstName")
        stringAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value.lastName)
        // Null optional values still get their name written; whether the pair appears in the
        // output depends on the writer's serializeNulls setting.
        writer.name("photos")
        listOfPhotoResponseAdapter.toJson(writer, value.photos)
        writer.name("instagram")
        nullableStringAdapter.toJson(writer, value.instagramNickName)
        writer.name("requirePasscode")
        nullableBooleanAdapter.toJson(writer, value.requirePasscode)
        writer.name("order")
        longAdapter.toJson(writer, value.order)
        writer.name("allowMultipleServices")
        nullableBooleanAdapter.toJson(writer, value.allowMultipleServices)
        writer.name("advanceCancelMins")
        nullableLongAdapter.toJson(writer, value.advanceCancelMinutes)
        writer.name("advanceBookDays")
        intAdapter.toJson(writer, value.advanceBookDays)
        writer.name("earlyTipping")
        nullableBooleanAdapter.toJson(writer, value.earlyTipping)
        writer.name("lateTipping")
        nullableBooleanAdapter.toJson(writer, value.lateTipping)
        writer.name("canCustomerCancel")
        nullableBooleanAdapter.toJson(writer, value.canCustomerCancel)
        writer.name("bookNoPay")
        nullableBooleanAdapter.toJson(writer, value.bookNoPay)
        writer.endObject()
    }

    /**
     * 62 is the exact length of the resulting text: 21 + 40 + 1.
     */
    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Item.BarberResponse").append(')')
    }
}
