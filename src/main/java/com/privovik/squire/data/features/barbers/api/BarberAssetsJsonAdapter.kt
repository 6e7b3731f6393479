/*
 * Converts BarberAssets to and from JSON with six optional keys. Every field is nullable, so a
 * missing or null key never makes parsing fail; that field simply stays null. Four delegate
 * adapters are fetched from Moshi in the constructor, and the String and Boolean ones are each
 * shared by two properties.
 */
package com.privovik.squire.data.features.barbers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class BarberAssetsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BarberAssets>() {
  /**
   * selectName returns a position in this list, from 0 to 5, and the when branches below depend on
   * it; reordering the names would assign values to the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("backgroundVideoUrl", "portfolioImageUrls", "barberSinceYear",
      "subscriptionStatus", "indyCustomAppAddon", "blockAccess")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "backgroundVideoUrl")

  /**
   * This is built as a parameterized List<String> type so that Moshi resolves a collection adapter
   * with String elements.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "portfolioImageUrls")

  /**
   * javaObjectType selects the boxed Integer, whose Moshi adapter accepts a JSON null, unlike the
   * primitive int adapter.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "barberSinceYear")

  /**
   * This uses the boxed Boolean for the same reason and is also reused for blockAccess.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "indyCustomAppAddon")

  override fun fromJson(reader: JsonReader): BarberAssets {
    var backgroundVideoUrl: String? = null
    var portfolioImageUrls: List<String>? = null
    var barberSinceYear: Int? = null
    var subscriptionStatus: String? = null
    var indyCustomAppAddon: Boolean? = null
    var blockAccess: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> backgroundVideoUrl = stringAdapter.fromJson(reader)
        1 -> portfolioImageUrls = listOfStringAdapter.fromJson(reader)
        2 -> barberSinceYear = integerAdapter.fromJson(reader)
        3 -> subscriptionStatus = stringAdapter.fromJson(reader)
        4 -> indyCustomAppAddon = booleanAdapter.fromJson(reader)
        5 -> blockAccess = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognized keys are skipped whole, including any nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"blockAccess":true,"extra":1} yields blockAccess = true, every other field null,
    // and "extra" skipped.
    return BarberAssets(
        backgroundVideoUrl = backgroundVideoUrl,
        portfolioImageUrls = portfolioImageUrls,
        barberSinceYear = barberSinceYear,
        subscriptionStatus = subscriptionStatus,
        indyCustomAppAddon = indyCustomAppAddon,
        blockAccess = blockAccess
    )
  }

  override fun toJson(writer: JsonWriter, value_: BarberAssets?) {
    // Null input throws; use nullSafe() to write nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("backgroundVideoUrl")
    // All six names are visited in declaration order; null properties are written as JSON null or
    // dropped, depending on the writer's serializeNulls setting.
    stringAdapter.toJson(writer, value_.backgroundVideoUrl)
    writer.name("portfolioImageUrls")
    listOfStringAdapter.toJson(writer, value_.portfolioImageUrls)
    writer.name("barberSinceYear")
    integerAdapter.toJson(writer, value_.barberSinceYear)
    writer.name("subscriptionStatus")
    stringAdapter.toJson(writer, value_.subscriptionStatus)
    writer.name("indyCustomAppAddon")
    booleanAdapter.toJson(writer, value_.indyCustomAppAddon)
    writer.name("blockAccess")
    booleanAdapter.toJson(writer, value_.blockAccess)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BarberAssets").append(')')
    }
}
