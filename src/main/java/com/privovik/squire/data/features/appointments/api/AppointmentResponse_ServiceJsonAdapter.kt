/*
 * Converts AppointmentResponse.Service, which has six required values (id, name, three Long
 * amounts and a Duration) and three optional ones (referenceId, desc and a list of
 * ServiceTaxItem). Fields of the same type share one adapter, so seven string and Long fields go
 * through three adapters. fromJson fails as soon as a required key carries null, and again at the
 * end for any required key never seen. toJson writes all nine keys in the order of options.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.time.Duration

class AppointmentResponse_ServiceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppointmentResponse.Service>() {
    /**
     * The branch numbers in fromJson are positions in this list, from 0 for id up to 8 for taxes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "referenceId", "name",
            "cost", "taxAmount", "costWithoutTaxes", "duration", "desc", "taxes")

    /**
     * Shared by id and name, both of which must be non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    /**
     * Shared by referenceId and desc, which may be absent or null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "referenceId")

    /**
     * Shared by cost, taxAmount and costWithoutTaxes. No relation among the three amounts is
     * checked; each is stored as read.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "cost")

    /**
     * The lookup runs once, when this adapter is built, so the Moshi passed in must supply an
     * adapter for java.time.Duration. The JSON form of duration is whatever that adapter reads and
     * writes.
     */
    private val durationAdapter: JsonAdapter<Duration> = moshi.adapter<Duration>(Duration::class.java,
            emptySet(), "duration")

    /**
     * The nullable list type lets a JSON null taxes value be kept as null instead of failing.
     */
    private val listAdapter: JsonAdapter<List<AppointmentResponse.Service.ServiceTaxItem>?> =
            moshi.adapter<List<AppointmentResponse.Service.ServiceTaxItem>?>(Types.newParameterizedType(List::class.java,
            AppointmentResponse.Service.ServiceTaxItem::class.java), emptySet(),
            "taxes")

    override fun toString(): String = ToStringBuilderHelper.build(49, "GeneratedJsonAdapter(AppointmentResponse.Service)")

    override fun fromJson(reader: JsonReader): AppointmentResponse.Service {
        var id: String? = null
        var referenceId: String? = null
        var name: String? = null
        var cost: Long? = null
        var taxAmount: Long? = null
        var costWithoutTaxes: Long? = null
        var duration: Duration? = null
        var desc: String? = null
        var taxes: List<AppointmentResponse.Service.ServiceTaxItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Checking right after the read makes an explicit "id": null fail with the path of
                // that value, not with a missing-property error at the end.
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> referenceId = this.nullableStringAdapter.fromJson(reader)
                2 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    cost = this.longAdapter.fromJson(reader)
                    if (cost == null) {
                        throw Util.unexpectedNull("cost", "cost", reader)
                    }
                }
                4 -> {
                    taxAmount = this.longAdapter.fromJson(reader)
                    if (taxAmount == null) {
                        throw Util.unexpectedNull("taxAmount", "taxAmount", reader)
                    }
                }
                5 -> {
                    costWithoutTaxes = this.longAdapter.fromJson(reader)
                    if (costWithoutTaxes == null) {
                        throw Util.unexpectedNull("costWithoutTaxes", "costWithoutTaxes", reader)
                    }
                }
                // duration is required like the amounts, and this check rejects any null the
                // Duration adapter returns.
                6 -> {
                    duration = this.durationAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull("duration", "duration", reader)
                    }
                }
                7 -> desc = this.nullableStringAdapter.fromJson(reader)
                // An empty array gives an empty list; a later taxes key overwrites an earlier one.
                8 -> taxes = this.listAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"id":"a","name":"n","cost":100,"taxAmount":20,"costWithoutTaxes":80} has no
        // duration. The checks before it pass, and missingProperty names duration; referenceId,
        // desc and taxes would have gone in as null.
        return AppointmentResponse.Service(
                id ?: throw Util.missingProperty("id", "id", reader),
                referenceId,
                name ?: throw Util.missingProperty("name", "name", reader),
                cost ?: throw Util.missingProperty("cost", "cost", reader),
                taxAmount ?: throw Util.missingProperty("taxAmount", "taxAmount", reader),
                costWithoutTaxes ?: throw Util.missingProperty("costWithoutTaxes", "costWithoutTaxes", reader),
                duration ?: throw Util.missingProperty("duration", "duration", reader),
                desc,
                taxes
        )
    }

    /**
     * Every key is named even when its value is null; such nulls go to the writer unchanged.
     */
    override fun toJson(writer: JsonWriter, value_: AppointmentResponse.Service?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("referenceId")
        this.nullableStringAdapter.toJson(writer, value_.referenceId)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("cost")
        this.longAdapter.toJson(writer, value_.cost)
        writer.name("taxAmount")
        this.longAdapter.toJson(writer, value_.taxAmount)
        writer.name("costWithoutTaxes")
        this.longAdapter.toJson(writer, value_.costWithoutTaxes)
        writer.name("duration")
        this.durationAdapter.toJson(writer, value_.duration)
        writer.name("desc")
        this.nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("taxes")
        this.listAdapter.toJson(writer, value_.taxes)
        writer.endObject()
    }
}
