/*
 * Reads and writes a CampaignResponse as a JSON object with the keys id, userCampaignId and
 * survey. It delegates both strings to one shared String adapter and the nested object to a Survey
 * adapter, both obtained from the same Moshi instance. fromJson collects each key into a nullable
 * local and builds the object only after the closing brace, so key order does not matter. toJson
 * writes the three keys in a fixed order and rejects a null value.
 */
package com.privovik.surveys.data.api

import com.privovik.surveys.data.api.CampaignResponse.Survey
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class CampaignResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CampaignResponse>() {
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CampaignResponse")
      append(')')
  }

  /**
   * The index in this list is the number selectName returns, and the when branches below depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "userCampaignId", "survey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val surveyAdapter: JsonAdapter<Survey> = moshi.adapter<Survey>(Survey::class.java,
      emptySet(), "survey")

  public override fun fromJson(reader: JsonReader): CampaignResponse {
    var id: String? = null
    var userCampaignId: String? = null
    var survey: Survey? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, and a repeated key simply overwrites the earlier
        // value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> userCampaignId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("userCampaignId", "userCampaignId", reader)
        2 -> survey = surveyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("survey",
            "survey", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: CampaignResponse? = null
    // Any key that was never seen is still null here and throws missingProperty naming it.
    result = CampaignResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        userCampaignId = userCampaignId ?: throw Util.missingProperty("userCampaignId",
            "userCampaignId", reader),
        survey = survey ?: throw Util.missingProperty("survey", "survey", reader)
    )
    return result
  }

  public override fun toJson(writer: JsonWriter, value: CampaignResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("userCampaignId")
    stringAdapter.toJson(writer, value.userCampaignId)
    writer.name("survey")
    surveyAdapter.toJson(writer, value.survey)
    writer.endObject()
  }
}
