/*
 * Converts a Survey to and from a JSON object with the keys name and questions, using a String
 * adapter and a List<Question> adapter from Moshi. Both fields are required: a JSON null for
 * either throws unexpectedNull at once, and an absent key throws missingProperty after the object
 * closes. Unknown keys are skipped together with their values.
 */
package com.privovik.surveys.data.api

import com.privovik.surveys.data.api.CampaignResponse.Survey
import com.privovik.surveys.data.api.CampaignResponse.Survey.Question
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class CampaignResponse_SurveyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Survey>() {
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CampaignResponse.Survey")
      append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("name", "questions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  /**
   * Types.newParameterizedType keeps the element type, which a bare List class would lose to
   * erasure.
   */
  private val questionsAdapter: JsonAdapter<List<Question>> = moshi.adapter<List<Question>>(
      Types.newParameterizedType(List::class.java, Question::class.java), emptySet(), "questions")

  public override fun fromJson(reader: JsonReader): Survey {
    var name: String? = null
    var questions: List<Question>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)
        1 -> questions = questionsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("questions", "questions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the reader
          // stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: Survey? = null
    result = Survey(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        questions = questions ?: throw Util.missingProperty("questions", "questions", reader)
    )
    return result
  }

  /**
   * Questions are written in list order, and an empty list is written as an empty array.
   */
  public override fun toJson(writer: JsonWriter, value: Survey?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("questions")
    questionsAdapter.toJson(writer, value.questions)
    writer.endObject()
  }
}
