/*
 * Reads and writes ShopServiceResponse. It maps the JSON key desc to description and hands
 * duration and category to whatever adapters the given Moshi has for those types. fromJson stores
 * each value in a nullable local chosen by the key's index in options and skips unknown keys.
 * After the object closes, it builds the response and throws for any required key that never
 * appeared. id, name, order, cost and duration are required and non-null, while desc and category
 * may be missing or null. toJson writes all seven keys in options order.
 */
package com.privovik.squire.data.features.services.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Duration

class ShopServiceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ShopServiceResponse>() {
    /**
     * selectName returns indexes 0 to 6 in this order, and the when branches must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc", "order", "cost", "duration", "category")

    /**
     * The third argument only names the property in error messages. The same stringAdapter reads
     * both id and name, even though it is labelled id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * The Int and Long adapters read JSON numbers. A value with a fraction or outside the type's
     * range makes the reader throw.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "cost")

    /**
     * Moshi has no built-in adapter for java.time.Duration, so the Moshi passed in must have one
     * registered. Otherwise this lookup throws as soon as the adapter is created.
     */
    private val durationAdapter: JsonAdapter<Duration> = moshi.adapter(Duration::class.java, emptySet(), "duration")

    /**
     * The nullable category goes through whatever adapter the given Moshi returns for
     * ShopServiceResponse.Category.
     */
    private val nullableCategoryAdapter: JsonAdapter<ShopServiceResponse.Category?> =
        moshi.adapter(ShopServiceResponse.Category::class.java, emptySet(), "category")

    override fun fromJson(reader: JsonReader): ShopServiceResponse {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var order: Int? = null
        var cost: Long? = null
        var duration: Duration? = null
        var category: ShopServiceResponse.Category? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                // A JSON null for any required key throws here with that key's name, before the
                // missing-key checks after the loop.
                3 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                4 -> cost = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost", "cost", reader)
                5 -> duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
                6 -> category = nullableCategoryAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with id, name, order, cost and duration but without desc or category yields
        // null for both optional fields. An object without cost throws missingProperty naming
        // cost, even if every other key is present.
        return ShopServiceResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            order = order ?: throw Util.missingProperty("order", "order", reader),
            cost = cost ?: throw Util.missingProperty("cost", "cost", reader),
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            category = category,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ShopServiceResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        // description is written under desc, the same key fromJson reads it from, so a response
        // survives a round trip.
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("cost")
        longAdapter.toJson(writer, value_.cost)
        writer.name("duration")
        durationAdapter.toJson(writer, value_.duration)
        writer.name("category")
        nullableCategoryAdapter.toJson(writer, value_.category)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShopServiceResponse)"
}
