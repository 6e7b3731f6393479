/*
 * Models the campaign payload as nested Moshi classes: a campaign holds two identifiers and a
 * survey, which holds a name and questions, each with text, an optional answer, a raw type string,
 * a required flag and hints.
 */
package com.privovik.surveys.data.api

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CampaignResponse(
    @Json(name = "id") val id: String,
    @Json(name = "userCampaignId") val userCampaignId: String,
    @Json(name = "survey") val survey: Survey
) {
    @JsonClass(generateAdapter = true)
    data class Survey(
        @Json(name = "name") val name: String,
        @Json(name = "questions") val questions: List<Question>
    ) {

        /**
         * Kept from shrinking because its adapter finds the defaults constructor by reflection.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        data class Question(
            @Json(name = "id") val id: String,
            @Json(name = "question") val question: String,
            @Json(name = "answer") val answer: String?,
            @Json(name = "type") val typeAsString: String,
            @Json(name = "required") val required: Boolean,
            @Json(name = "hints") val hints: List<String> = emptyList()
        )
    }
}
