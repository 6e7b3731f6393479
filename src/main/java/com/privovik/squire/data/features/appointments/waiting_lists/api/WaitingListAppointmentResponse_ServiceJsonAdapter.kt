/*
 * Reads and writes WaitingListAppointmentResponse.Service objects for Moshi, one for each element
 * of an appointment's services list. fromJson matches keys against a table of eleven names and
 * stores each value in a nullable local. It then requires id, name, the four Long amounts and
 * duration before calling the constructor, while referenceId, desc, taxes and requiresPrepaid may
 * be null or absent. Service has no default arguments, so no mask or reflective constructor is
 * needed. toJson writes the same eleven keys in the same order.
 */
package com.privovik.squire.data.features.appointments.waiting_lists.api

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.privovik.squire.data.features.appointments.waiting_lists.api.WaitingListAppointmentResponse.Service
import com.privovik.squire.data.features.appointments.waiting_lists.api.WaitingListAppointmentResponse.Service.ServiceTaxItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.time.Duration

class WaitingListAppointmentResponse_ServiceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Service>() {
    /**
     * Indexes 0 to 10 match the when branches in fromJson; requiresPrepaid is the JSON key for
     * isPrepaidOnly.
     */
    private val options: Options = Options.of("id", "referenceId", "name", "cost", "taxAmount", 
            "costWithTaxes", "costWithoutTaxes", "duration", "desc", 
            "taxes", "requiresPrepaid")

    /**
     * Non-null String adapter shared by id and name; a JSON null for either is rejected.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Typed nullable and shared by referenceId and desc, whose values are stored without a null
     * check.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "referenceId")

    /**
     * One adapter serves cost, taxAmount, costWithTaxes and costWithoutTaxes. Each amount is read
     * on its own, and nothing here checks that they agree with one another.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "cost")

    private val durationAdapter: JsonAdapter<Duration> = moshi.adapter(Duration::class.java,
            emptySet(), "duration")

    /**
     * Nullable list of tax entries; each element is decoded by the ServiceTaxItem adapter that the
     * Moshi instance resolves.
     */
    private val taxesAdapter: JsonAdapter<List<ServiceTaxItem>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ServiceTaxItem::class.java), emptySet(), "taxes")

    /**
     * Uses the boxed Boolean type so requiresPrepaid can hold null, which leaves isPrepaidOnly
     * unknown rather than false when the key is absent or null.
     */
    private val requiresPrepaidAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPrepaidOnly")

    /**
     * A key repeated in the input overwrites the earlier value; keys not in the table are skipped.
     */
    override fun fromJson(reader: JsonReader): Service {
        var id: String? = null
        var referenceId: String? = null
        var name: String? = null
        var cost: Long? = null
        var taxAmount: Long? = null
        var costWithTaxes: Long? = null
        var costWithoutTaxes: Long? = null
        var duration: Duration? = null
        var desc: String? = null
        var taxes: List<ServiceTaxItem>? = null
        var requiresPrepaid: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    // No null check: referenceId, desc, taxes and requiresPrepaid treat JSON null
                    // and absence alike.
                    referenceId = stringAdapter.fromJson(reader)
                }
                2 -> {
                    name = idAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                            reader)
                }
                3 -> {
                    cost = longAdapter.fromJson(reader) ?: throw unexpectedNull("cost", "cost",
                            reader)
                }
                4 -> {
                    taxAmount = longAdapter.fromJson(reader) ?: throw unexpectedNull("taxAmount",
                            "taxAmount", reader)
                }
                5 -> {
                    costWithTaxes = longAdapter.fromJson(reader) ?: throw unexpectedNull("costWithTaxes",
                            "costWithTaxes", reader)
                }
                6 -> {
                    costWithoutTaxes = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "costWithoutTaxes",
                            "costWithoutTaxes", reader)
                }
                7 -> {
                    duration = durationAdapter.fromJson(reader) ?: throw unexpectedNull("duration",
                            "duration", reader)
                }
                8 -> {
                    desc = stringAdapter.fromJson(reader)
                }
                9 -> {
                    taxes = taxesAdapter.fromJson(reader)
                }
                10 -> {
                    requiresPrepaid = requiresPrepaidAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are consumed name first and then value, so extra server fields
                    // do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in constructor order: id, name, cost, taxAmount,
        // costWithTaxes, costWithoutTaxes, duration. Only the first missing one is reported, so
        // JSON lacking both name and duration fails on name.
        return if (id == null) {
            throw missingProperty("id", "id", reader)
        } else {
            if (name == null) {
                throw missingProperty("name", "name", reader)
            } else {
                if (cost == null) {
                    throw missingProperty("cost", "cost", reader)
                } else {
                    @Suppress("LocalVariableName")
                    val cost_ = cost
                    if (taxAmount == null) {
                        throw missingProperty("taxAmount", "taxAmount", reader)
                    } else {
                        @Suppress("LocalVariableName")
                        val taxAmount_ = taxAmount
                        if (costWithTaxes == null) {
                            throw missingProperty("costWithTaxes", "costWithTaxes", reader)
                        } else {
                            @Suppress("LocalVariableName")
                            val costWithTaxes_ = costWithTaxes
                            if (costWithoutTaxes == null) {
                                throw missingProperty("costWithoutTaxes", "costWithoutTaxes", reader)
                            } else {
                                @Suppress("LocalVariableName")
                                val costWithoutTaxes_ = costWithoutTaxes
                                if (duration == null) {
                                    throw missingProperty("duration", "duration", reader)
                                } else {
                                    // Optional values arrive as null when their keys are absent,
                                    // so a service without taxes gets taxes = null, not an empty
                                    // list.
                                    Service(id, referenceId, name, cost_, taxAmount_, costWithTaxes_,
                                            costWithoutTaxes_, duration, desc, taxes, requiresPrepaid)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes every property, nullable ones included, and maps isPrepaidOnly back to the key
     * requiresPrepaid.
     */
    @Suppress("LocalVariableName")
    override fun toJson(writer: JsonWriter, value_: Service?) {
        if (value_ == null) {
            return throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            idAdapter.toJson(writer, value_.id)
            writer.name("referenceId")
            stringAdapter.toJson(writer, value_.referenceId)
            writer.name("name")
            idAdapter.toJson(writer, value_.name)
            writer.name("cost")
            longAdapter.toJson(writer, value_.cost)
            writer.name("taxAmount")
            longAdapter.toJson(writer, value_.taxAmount)
            writer.name("costWithTaxes")
            longAdapter.toJson(writer, value_.costWithTaxes)
            writer.name("costWithoutTaxes")
            longAdapter.toJson(writer, value_.costWithoutTaxes)
            writer.name("duration")
            durationAdapter.toJson(writer, value_.duration)
            writer.name("desc")
            stringAdapter.toJson(writer, value_.desc)
            writer.name("taxes")
            taxesAdapter.toJson(writer, value_.taxes)
            writer.name("requiresPrepaid")
            requiresPrepaidAdapter.toJson(writer, value_.isPrepaidOnly)
            writer.endObject()
        }
    }

    /**
     * Capacity 60 is 52 for the parent label plus 8 for .Service, the exact length of the
     * resulting string.
     */
    override fun toString(): String =
            (52 + 8).let { capacity_0 ->
                StringBuilder(capacity_0).apply {
                    append("GeneratedJsonAdapter").append('(').append("WaitingListAppointmentResponse.Service").
                    append(')')
                } }.let (StringBuilder::toString)
}
