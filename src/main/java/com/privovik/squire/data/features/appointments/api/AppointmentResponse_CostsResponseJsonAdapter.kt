/*
 * Converts an appointment's cost summary between a JSON object and
 * AppointmentResponse.CostsResponse using Moshi. The constructor gets one adapter per field from
 * the given Moshi instance. fromJson holds each field in a nullable local while it walks the
 * object's keys in any order, then builds the value. toJson writes all eight keys in one fixed
 * order. Only giftCard is optional; every other field must be present and non-null, or reading
 * stops with an exception.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class AppointmentResponse_CostsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CostsResponse>() {
  /**
   * The position of each name in this list is the index that selectName returns, so the when
   * branches in fromJson depend on this order. Adding or reordering a name means renumbering those
   * branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total", "services", "tips",
      "promos", "discounts", "giftCard", "taxes", "fees")

  /**
   * Long::class.javaPrimitiveType asks Moshi for the primitive long adapter. The last argument
   * only names the property when the adapter lookup fails.
   */
  private val totalAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "total")

  /**
   * Nested adapters are looked up once, when this adapter is built. If any of these types has no
   * adapter, construction fails rather than the first parse.
   */
  private val servicesAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Services> =
      moshi.adapter(AppointmentResponse.CostsResponse.Services::class.java, emptySet(), "services")

  private val tipsAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Tips> =
      moshi.adapter(AppointmentResponse.CostsResponse.Tips::class.java, emptySet(), "tips")

  private val promosAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Promos> =
      moshi.adapter(AppointmentResponse.CostsResponse.Promos::class.java, emptySet(), "promos")

  private val discountsAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Discounts> =
      moshi.adapter(AppointmentResponse.CostsResponse.Discounts::class.java, emptySet(),
      "discounts")

  private val giftCardAdapter: JsonAdapter<AppointmentResponse.CostsResponse.GiftCard> =
      moshi.adapter(AppointmentResponse.CostsResponse.GiftCard::class.java, emptySet(), "giftCard")

  private val taxesAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Taxes> =
      moshi.adapter(AppointmentResponse.CostsResponse.Taxes::class.java, emptySet(), "taxes")

  private val feesAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Fees> =
      moshi.adapter(AppointmentResponse.CostsResponse.Fees::class.java, emptySet(), "fees")

  public override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse {
    // A null local after the loop means its key never appeared. A repeated key overwrites the
    // earlier value, so the last occurrence in the JSON wins.
    var total: Long? = null
    var services: AppointmentResponse.CostsResponse.Services? = null
    var tips: AppointmentResponse.CostsResponse.Tips? = null
    var promos: AppointmentResponse.CostsResponse.Promos? = null
    var discounts: AppointmentResponse.CostsResponse.Discounts? = null
    var giftCard: AppointmentResponse.CostsResponse.GiftCard? = null
    var taxes: AppointmentResponse.CostsResponse.Taxes? = null
    var fees: AppointmentResponse.CostsResponse.Fees? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once, before the rest of the object
        // is read. For example, {"total": null} stops here.
        0 -> total = totalAdapter.fromJson(reader) ?: throw unexpectedNull("total", "total", reader)

        1 -> services = servicesAdapter.fromJson(reader) ?: throw unexpectedNull("services",
            "services", reader)

        2 -> tips = tipsAdapter.fromJson(reader) ?: throw unexpectedNull("tips", "tips", reader)

        3 -> promos = promosAdapter.fromJson(reader) ?: throw unexpectedNull("promos", "promos",
            reader)

        4 -> discounts = discountsAdapter.fromJson(reader) ?: throw unexpectedNull("discounts",
            "discounts", reader)

        // giftCard has no null check. A JSON null and an absent key both leave it null, and it is
        // passed to the constructor as is.
        5 -> giftCard = giftCardAdapter.fromJson(reader)

        6 -> taxes = taxesAdapter.fromJson(reader) ?: throw unexpectedNull("taxes", "taxes", reader)

        7 -> fees = feesAdapter.fromJson(reader) ?: throw unexpectedNull("fees", "fees", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested objects and arrays included, so extra keys
          // in the response are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are only found here, after endObject. The error names the first missing field
    // in this argument order, not the order the keys had in the JSON.
    return AppointmentResponse.CostsResponse(
        total = total ?: throw missingProperty("total", "total", reader),
        services = services ?: throw missingProperty("services", "services", reader),
        tips = tips ?: throw missingProperty("tips", "tips", reader),
        promos = promos ?: throw missingProperty("promos", "promos", reader),
        discounts = discounts ?: throw missingProperty("discounts", "discounts", reader),
        giftCard = giftCard,
        taxes = taxes ?: throw missingProperty("taxes", "taxes", reader),
        fees = fees ?: throw missingProperty("fees", "fees", reader),
    )
  }

  /**
   * A null root value throws instead of being written as JSON null. The giftCard name is written
   * even when its value is null, and what follows it is left to giftCardAdapter.
   */
  public override fun toJson(writer: JsonWriter, value_: AppointmentResponse.CostsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    totalAdapter.toJson(writer, value_.total)
    writer.name("services")
    servicesAdapter.toJson(writer, value_.services)
    writer.name("tips")
    tipsAdapter.toJson(writer, value_.tips)
    writer.name("promos")
    promosAdapter.toJson(writer, value_.promos)
    writer.name("discounts")
    discountsAdapter.toJson(writer, value_.discounts)
    writer.name("giftCard")
    giftCardAdapter.toJson(writer, value_.giftCard)
    writer.name("taxes")
    taxesAdapter.toJson(writer, value_.taxes)
    writer.name("fees")
    feesAdapter.toJson(writer, value_.fees)
    writer.endObject()
  }

  /**
   * The capacity 55 is the exact length of the result: 21 characters for the prefix with its
   * opening parenthesis, 33 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("AppointmentResponse.CostsResponse").append(')')
    }
}
