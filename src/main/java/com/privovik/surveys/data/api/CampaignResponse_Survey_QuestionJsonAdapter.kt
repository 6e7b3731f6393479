/*
 * Reads and writes a survey Question, the only class here whose constructor has a default value,
 * for hints. fromJson gathers each known key into a nullable local and records in the bit mask
 * mask0 whether hints appeared. If hints was present, it calls the normal constructor. Otherwise
 * it calls Kotlin's synthetic defaults constructor, which is found once by reflection and cached
 * in constructorRef, so the emptyList default applies. toJson writes all six keys and passes
 * answer to the nullable adapter even when it is null.
 */
package com.privovik.surveys.data.api

import com.privovik.surveys.data.api.CampaignResponse.Survey
import com.privovik.surveys.data.api.CampaignResponse.Survey.Question
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class CampaignResponse_Survey_QuestionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Survey.Question>() {
  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CampaignResponse.Survey.Question")
      append(')')
  }

  /**
   * Positions 0 to 5 match the when branches below, and the JSON key type feeds the typeAsString
   * property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "question", "answer", "type",
      "required", "hints")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  /**
   * A separate nullable adapter lets answer be JSON null or absent; both give null, since answer
   * has no default.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "answer")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "required")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
      Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "hints")

  /**
   * Volatile so that a constructor stored by one thread is seen by the others; a race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Question>? = null

  public override fun fromJson(reader: JsonReader): Survey.Question {
    var id: String? = null
    var question: String? = null
    var answer: String? = null
    var typeAsString: String? = null
    var required: Boolean? = null
    var hints: List<String>? = null
    // Starts with all bits set; while bit 5 stays set, hints was not read and must take its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Required keys throw at once on a JSON null, but their absence is only detected after
        // endObject.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> question = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("question", "question", reader)
        2 -> answer = nullableStringAdapter.fromJson(reader)
        3 -> typeAsString = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("typeAsString", "type", reader)
        4 -> required = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("required", "required", reader)
        5 -> {
          // -1 and ~(1 shl 5), which is the same as and 0xffffffdf, leaves every bit set except
          // bit 5.
          hints = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hints", "hints", reader)
          // hints has a default value; mark it as present.
              mask0 = mask0 and (1 shl 5).inv()
        }
      }
    }
    reader.endObject()
    // This equals 0xffffffdf only when bit 5 was cleared, so hints is non-null and the !! below
    // cannot fail.
    if (mask0 == 0xffffffdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
          return Question(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          question = question ?: throw Util.missingProperty("question", "question", reader),
          answer = answer,
          typeAsString = typeAsString ?: throw Util.missingProperty("typeAsString", "type",
              reader),
          required = required ?: throw Util.missingProperty("required", "required", reader),
          hints = hints!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor, which will apply the default values
        @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Question> = this.constructorRef ?:
        Question::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Caches the constructor that was looked up, so later calls skip reflection.
        this.constructorRef = it
      }
    // Arguments follow the declared order, then come the mask telling the synthetic constructor
    // which parameters to default and the marker slot passed as null. With mask0 still -1, hints
    // is passed as null and replaced by emptyList.
    return localConstructor.newInstance(
        /* id = */ id ?: throw Util.missingProperty("id", "id", reader),
        /* question = */ question ?: throw Util.missingProperty("question", "question",
            reader),
        /* answer = */ answer,
        /* typeAsString = */ typeAsString ?: throw Util.missingProperty("typeAsString",
            "type", reader),
        /* required = */ required ?: throw Util.missingProperty("required", "required",
            reader),
        /* hints = */ hints,
        /* mask1 = */ mask0,
        /* constructorMask = */ null
        ) as Survey.Question
  }

  public override fun toJson(writer: JsonWriter, value: Survey.Question?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("question")
    stringAdapter.toJson(writer, value.question)
    writer.name("answer")
    nullableStringAdapter.toJson(writer, value.answer)
    writer.name("type")
    stringAdapter.toJson(writer, value.typeAsString)
    writer.name("required")
    booleanAdapter.toJson(writer, value.required)
    writer.name("hints")
    listOfStringAdapter.toJson(writer, value.hints)
    writer.endObject()
  }
}
