/*
 * Runs the campaign sheet as a pure update loop. start gives a Loading state plus the load effect,
 * and update turns each message and the current state into a new state and a set of effects. The
 * load runs with the Deps and posts its result back as CampaignLoaded, while the clipboard and
 * parent notifications are fire-and-forget on the main thread. Closing is not an effect but a new
 * Event in dismissEvent for the view to act on.
 */
package com.privovik.squire.screens.engage_campaign

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.privovik.common.event.Event
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.engage_campaign.data.EngageCampaign
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignApi
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignDetailsArgs
import javax.inject.Inject

/**
 * A campaign's details sheet: the campaign the link names, loaded from the server, with its offer.
 * Claiming the offer copies its promo code, and the root hears it to book at the campaign's shop
 * with that code.
 */
object EngageCampaignDetails {

    data class State(
        val contentState: ContentState = ContentState.Loading,
        val dismissEvent: Event<Unit>? = null,
    ) {
        /**
         * Exactly one of these holds: still loading, failed with its cause, or loaded with the
         * campaign.
         */
        sealed class ContentState {
            data object Loading : ContentState()
            data class Error(val throwable: Throwable) : ContentState()
            data class Content(val campaign: EngageCampaign) : ContentState()
        }

        /**
         * Null until the campaign has loaded, and update relies on this so the copy messages do
         * nothing before then.
         */
        fun campaign(): EngageCampaign? = (contentState as? ContentState.Content)?.campaign

        fun campaignMedias(): EngageCampaign.Medias? = campaign()?.medias

        /**
         * The offer's own photo shows only where no background image is drawn above it.
         */
        val showOfferImage: Boolean get() = campaignMedias()?.backgroundImageUrl == null
    }

    sealed class Msg {
        data object Retry : Msg()
        data object CopyLink : Msg()
        data object Dismiss : Msg()

        /**
         * Copies the promo code; claim also hands the offer to the root and closes the sheet.
         */
        data class CopyPromoCode(val claim: Boolean) : Msg()
        data class CampaignLoaded(val result: Try<EngageCampaign>) : Msg()
    }

    sealed class Output {
        /**
         * On claim it is filled with the loaded campaign's shop id and the promo code.
         */
        data class OnClaimPromo(val campaignId: String, val promoCode: String?) : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps @Inject constructor(
        val args: EngageCampaignDetailsArgs,
        val api: EngageCampaignApi,
        val context: Context,
        val parentListener: ParentListener,
    )

    object Effects {
        /**
         * Calls the API with the args' campaign id as the path id and their promo code as the tag,
         * then wraps the returned Try in CampaignLoaded.
         */
        object LoadCampaign : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.CampaignLoaded(deps.api.getCampaign(deps.args.campaignId, deps.args.promoCode))
        })

        /**
         * The text doubles as the clip's label, and if no ClipboardManager is available the copy
         * is skipped.
         */
        data class CopyToClipboard(val text: String) : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(text, text))
        })

        data class Notify(val output: Output) : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(output)
        })
    }

    fun start(): Upd<State, Effekt<Deps, Msg>> = withEffect(State(), Effects.LoadCampaign)

    /**
     * Retry returns to Loading and loads again, and a loaded result replaces the content with no
     * effects. Dismiss sets a fresh Event each time, so a second dismiss is a new event. CopyLink
     * copies the link only once content is loaded and otherwise changes nothing.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.Retry -> withEffect(state.copy(contentState = State.ContentState.Loading), Effects.LoadCampaign)
        is Msg.CampaignLoaded -> withEffects(
            state.copy(
                contentState = when (val result = msg.result) {
                    is Try.Success -> State.ContentState.Content(result.value)
                    is Try.Failure -> State.ContentState.Error(result.error)
                },
            ),
            emptySet(),
        )
        is Msg.Dismiss -> withEffects(state.copy(dismissEvent = Event(Unit)), emptySet())
        is Msg.CopyLink -> state.campaign()
            ?.let { withEffect(state, Effects.CopyToClipboard(it.link)) }
            ?: withEffects(state, emptySet())
        is Msg.CopyPromoCode -> {
            val campaign = state.campaign()
            // This is null both before content loads and when the campaign has no offer, and
            // either way the message changes nothing.
            val promo = campaign?.promo
            when {
                promo == null -> withEffects(state, emptySet())
                // For example, with a loaded offer of code C, claiming gives CopyToClipboard(C)
                // and Notify(OnClaimPromo(shopId, C)) plus a new dismissEvent, while claim = false
                // gives only the copy.
                msg.claim -> withEffects(
                    state.copy(dismissEvent = Event(Unit)),
                    setOf(Effects.CopyToClipboard(promo.code), Effects.Notify(Output.OnClaimPromo(campaign.shopId, promo.code))),
                )
                else -> withEffect(state, Effects.CopyToClipboard(promo.code))
            }
        }
    }
}

/**
 * An offer that applies on entry is claimed from the sheet; any other is entered at checkout.
 */
fun appliesForEntry(promo: EngageCampaign.Promo): Boolean = promo.appliesOn == EngageCampaign.AppliesOn.ENTRY
