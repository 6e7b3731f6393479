/*
 * Reads a survey campaign from JSON with a plain Moshi, answers its one question, then writes a
 * QuestionResponseBody and compares the exact JSON it produces.
 */
package com.privovik.surveys.data.api

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class CampaignJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun campaignIsReadAndAnswersAreSentBack() {
        val campaign = moshi.adapter(CampaignResponse::class.java).fromJson(
            """{"id": "cp1", "userCampaignId": "uc1", "survey": {"name": "How was it?",
            "questions": [{"id": "q1", "question": "Rate your cut", "answer": null, "type": "rating", "required": true}]}}"""
        )!!
        val question = campaign.survey.questions.single()
        // hints is absent from the input, yet it reads as an empty list rather than null.
        assertEquals(emptyList<String>(), question.hints)

        val body = QuestionResponseBody(campaign.userCampaignId, "c1", listOf(question.copy(answer = "5")))
        // The expected string fixes the field order, writes hints as [] and adds platform android,
        // although the constructor call doesn't pass a platform.
        assertEquals(
            """{"userCampaignId":"uc1","userId":"c1","answers":[{"id":"q1","question":"Rate your cut","answer":"5",""" +
                """"type":"rating","required":true,"hints":[]}],"platform":"android"}""",
            moshi.adapter(QuestionResponseBody::class.java).toJson(body),
        )
    }
}
