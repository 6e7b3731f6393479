/*
 * Declares a Retrofit GET for one campaign, with its short id in the path and a tag query
 * parameter, and returns the result as a Try.
 */
package com.privovik.squire.screens.engage_campaign.data

import com.privovik.common.trymonad.Try
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface EngageCampaignApi {
    @GET("v1/campaigns/{shortId}")
    suspend fun getCampaign(@Path("shortId") shortId: String, @Query("tag") tag: String): Try<EngageCampaign>
}
