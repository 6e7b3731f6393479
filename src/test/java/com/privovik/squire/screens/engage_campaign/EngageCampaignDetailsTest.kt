/*
 * Tests the campaign details screen's pure update function without Android. Each call takes a
 * message and a state and returns the next state plus a set of effects, which the tests compare
 * directly. A campaign with an amount promo is loaded once into a shared state, and both claim
 * paths start from it.
 */
package com.privovik.squire.screens.engage_campaign

import com.privovik.common.trymonad.Try
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.Effects
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.Msg
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.State
import com.privovik.squire.screens.engage_campaign.data.EngageCampaign
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Currency

class EngageCampaignDetailsTest {
    private val promo = EngageCampaign.Promo("CUT5", EngageCampaign.DiscountType.AMOUNT, 500, EngageCampaign.AppliesOn.CHECKOUT, emptyList())
    private val campaign = EngageCampaign(
        "c1", "shop-1", Currency.getInstance("USD"), "Title", null, "https://links.example.com/campaign/t/c1", null,
        EngageCampaign.Gallery(emptyList()), promo,
    )
    /**
     * Applying a successful load to the default State gives the loaded state used by the first
     * test.
     */
    private val loaded = EngageCampaignDetails.update(Msg.CampaignLoaded(Try.Success(campaign)), State()).state

    @Test
    fun copyingTheCodeKeepsTheSheetWhileClaimingItTellsTheRootAndCloses() {
        // With false the message only copies: there is no notify effect and no dismiss event, so
        // the sheet stays open.
        val copied = EngageCampaignDetails.update(Msg.CopyPromoCode(false), loaded)
        assertEquals(setOf(Effects.CopyToClipboard("CUT5")), copied.effects)
        assertNull(copied.state.dismissEvent)

        // With true the same copy is emitted, plus a notify carrying the campaign's shop id and
        // the promo code.
        val claimed = EngageCampaignDetails.update(Msg.CopyPromoCode(true), loaded)
        assertEquals(
            setOf(Effects.CopyToClipboard("CUT5"), Effects.Notify(EngageCampaignDetails.Output.OnClaimPromo("shop-1", "CUT5"))),
            claimed.effects,
        )
        // consumeOnce returns Unit on first use, which shows the dismiss event is set and not yet
        // consumed.
        assertEquals(Unit, claimed.state.dismissEvent!!.consumeOnce())
    }

    @Test
    fun retryingAfterAnErrorLoadsAgain() {
        // A failed load gives the error state that Retry starts from.
        val failed = EngageCampaignDetails.update(Msg.CampaignLoaded(Try.Failure(RuntimeException())), State()).state
        val retried = EngageCampaignDetails.update(Msg.Retry, failed)
        // Retry moves the content back to Loading and asks for exactly one LoadCampaign effect.
        assertEquals(State.ContentState.Loading, retried.state.contentState)
        assertEquals(setOf(Effects.LoadCampaign), retried.effects)
    }
}
