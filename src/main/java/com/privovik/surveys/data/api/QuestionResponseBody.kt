/*
 * Request body that pairs a user campaign and a user with a list of Question objects as answers;
 * platform defaults to android when it is not passed.
 */
package com.privovik.surveys.data.api

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class QuestionResponseBody(
    @Json(name = "userCampaignId") val userCampaignId: String,
    @Json(name = "userId") val userId: String,
    @Json(name = "answers") val answers: List<CampaignResponse.Survey.Question>,
    @Json(name = "platform") val platform: String = "android"
)
