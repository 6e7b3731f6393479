package com.privovik.squire.screens.engage_campaign

/**
 * A campaign's details sheet; its state and update wait with its fragment (left-out.txt). The root
 * hears that the customer claimed the campaign's promo.
 */
object EngageCampaignDetails {
    sealed class Output {
        data class OnClaimPromo(val campaignId: String, val promoCode: String?) : Output()
    }
}
