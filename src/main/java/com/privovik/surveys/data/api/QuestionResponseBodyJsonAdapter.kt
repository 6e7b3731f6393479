/*
 * Reads and writes QuestionResponseBody as a JSON object with Moshi. fromJson walks the object's
 * names against a fixed options table and keeps each known field in a local. It skips names it
 * does not know, and builds the body only after the object has closed, so a missing required field
 * is reported with the reader's path. toJson writes the four fields in a fixed order. One String
 * adapter serves all three text fields, and the answers list has its own parameterized adapter.
 */
package com.privovik.surveys.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QuestionResponseBodyJsonAdapter(moshi: Moshi) : JsonAdapter<QuestionResponseBody>() {
    /**
     * selectName returns a name's index in this list, 0 to 3, and the when in fromJson matches on
     * those numbers, so reordering the names would swap fields; -1 means a name not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userCampaignId", "userId", "answers", "platform")

    /**
     * The "userCampaignId" tag only labels the lookup; this same adapter also reads and writes
     * userId and platform.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userCampaignId")

    private val answersAdapter: JsonAdapter<List<CampaignResponse.Survey.Question>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CampaignResponse.Survey.Question::class.java), emptySet(), "answers",
    )

    override fun fromJson(reader: JsonReader): QuestionResponseBody {
        var userCampaignId: String? = null
        var userId: String? = null
        var answers: List<CampaignResponse.Survey.Question>? = null
        var platform: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null on any known field throws unexpectedNull at once instead of
            // leaving the local null.
            when (reader.selectName(options)) {
                0 -> userCampaignId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userCampaignId", "userCampaignId", reader)
                1 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId", reader)
                2 -> answers = answersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answers", "answers", reader)
                3 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
                -1 -> {
                    // The unknown name and its whole value, nested objects included, are skipped,
                    // so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after the whole object is read; for example
        // {"userId":"u","answers":[]} throws missingProperty for userCampaignId.
        val body = QuestionResponseBody(
            userCampaignId = userCampaignId ?: throw Util.missingProperty("userCampaignId", "userCampaignId", reader),
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
            answers = answers ?: throw Util.missingProperty("answers", "answers", reader),
        )
        // An absent platform keeps the class default.
        return if (platform == null) body else body.copy(platform = platform)
    }

    override fun toJson(writer: JsonWriter, value_: QuestionResponseBody?) {
        if (value_ == null) {
            // A null body is refused; callers that need to write null must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userCampaignId")
        stringAdapter.toJson(writer, value_.userCampaignId)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("answers")
        answersAdapter.toJson(writer, value_.answers)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QuestionResponseBody)"
}
