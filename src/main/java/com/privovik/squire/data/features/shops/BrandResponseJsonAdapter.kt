/*
 * Converts BrandResponse to and from JSON, delegating each field to a sub-adapter fetched from
 * Moshi once at construction. fromJson reads keys in any order into locals and skips unknown keys.
 * Only after the object closes does it build the response, throwing if a required key never
 * appeared. toJson names all seven keys in a fixed order.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Currency

class BrandResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BrandResponse>() {
  /**
   * The position of each key here is the index selectName returns, so the branches 0 to 6 in
   * fromJson must follow this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "description", "instagram", "email", "currency", "shops")

  /**
   * Non-null String adapter shared by id and name; the last argument only names the field in error
   * messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Nullable String adapter shared by description, instagram and email, so a JSON null there is
   * kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val currencyAdapter: JsonAdapter<Currency> = moshi.adapter(Currency::class.java,
      emptySet(), "currency")

  /**
   * Built from a parameterized List<ShopResponse> type so Moshi keeps the element type when
   * reading the shops array.
   */
  private val shopsAdapter: JsonAdapter<List<ShopResponse>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShopResponse::class.java),
      emptySet(), "shops")

  override fun fromJson(reader: JsonReader): BrandResponse {
    reader.beginObject()

    // Each local stays null until its key is read, so a null after the loop means the key was
    // absent.
    var id: String? = null
    var name: String? = null
    var description: String? = null
    var instagram: String? = null
    var email: String? = null
    var currency: Currency? = null
    var shops: List<ShopResponse>? = null

    // Keys may arrive in any order, and if one repeats, its later value overwrites the earlier.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws right here, whereas a missing key only
        // throws when the constructor arguments are built after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> instagram = nullableStringAdapter.fromJson(reader)
        4 -> email = nullableStringAdapter.fromJson(reader)
        5 -> currency = currencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency",
            "currency", reader)
        6 -> shops = shopsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Optional fields pass through as null when absent, while id, name and currency throw
    // missingProperty.
    return BrandResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description,
        instagram = instagram,
        email = email,
        currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
        shops = shops
    )
  }

  override fun toJson(writer: JsonWriter, value_: BrandResponse?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("instagram")
    nullableStringAdapter.toJson(writer, value_.instagram)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("currency")
    currencyAdapter.toJson(writer, value_.currency)
    writer.name("shops")
    shopsAdapter.toJson(writer, value_.shops)
    writer.endObject()
  }

  /**
   * The capacity 35 is the exact length of the text built here: 21 for the prefix, 13 for the
   * class name, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BrandResponse").append(')') }
}
