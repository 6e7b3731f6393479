/*
 * Holds a parcelable campaign id and promo code, and loading the campaign sends both to the
 * server.
 */
package com.privovik.squire.screens.engage_campaign.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EngageCampaignDetailsArgs(val campaignId: String, val promoCode: String) : Parcelable
