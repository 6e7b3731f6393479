/*
 * Streams ProfileStateResponse to and from JSON, handing the enum code, the list of missing fields
 * and the customer object to adapters obtained once from Moshi. fromJson collects the three keys
 * in any order, skips unknown ones, then requires code and missingFields. customer may be null or
 * missing. toJson writes all three keys in the same order as the options.
 */
package com.privovik.squire.data.features.appointments.api

import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

public class ProfileStateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileStateResponse>() {
  /**
   * The index order here must match the when branches in fromJson: code is 0, missingFields is 1,
   * customer is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "missingFields", "customer")

  private val codeAdapter: JsonAdapter<ProfileStateResponse.Code> =
      moshi.adapter<ProfileStateResponse.Code>(ProfileStateResponse.Code::class.java, emptySet(),
      "code")

  /**
   * Elements go through Moshi's enum adapter, so an unrecognised field name in the array fails the
   * whole parse. An empty array is accepted.
   */
  private val missingFieldsAdapter: JsonAdapter<List<ProfileStateResponse.MissingField>> =
      moshi.adapter<List<ProfileStateResponse.MissingField>>(Types.newParameterizedType(List::class.java, ProfileStateResponse.MissingField::class.java), emptySet(), "missingFields")

  private val customerAdapter: JsonAdapter<CustomerResponse> =
      moshi.adapter<CustomerResponse>(CustomerResponse::class.java, emptySet(), "customer")

  public override fun fromJson(reader: JsonReader): ProfileStateResponse {
    var code: ProfileStateResponse.Code? = null
    var missingFields: List<ProfileStateResponse.MissingField>? = null
    var customer: CustomerResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> {
          missingFields = missingFieldsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("missingFields", "missingFields", reader)
        }
        2 -> {
          // No null check, because customer is optional. A JSON null and a missing key give the
          // same null result.
          customer = customerAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (code == null) {
      throw Util.missingProperty("code", "code", reader)
    }
    // An empty missingFields array passes this check; only a missing key fails.
    if (missingFields == null) {
      throw Util.missingProperty("missingFields", "missingFields", reader)
    }
    return ProfileStateResponse(
        code = code,
        missingFields = missingFields,
        customer = customer
      )
  }

  public override fun toJson(writer: JsonWriter, value: ProfileStateResponse?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("missingFields")
    missingFieldsAdapter.toJson(writer, value.missingFields)
    writer.name("customer")
    customerAdapter.toJson(writer, value.customer)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(ProfileStateResponse)".toString()
}
