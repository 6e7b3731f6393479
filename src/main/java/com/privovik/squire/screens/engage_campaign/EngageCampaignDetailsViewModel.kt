/*
 * Hosts the campaign sheet's update loop in a view model: it starts from start()'s Loading state
 * and load effect and runs each message through update with the injected Deps.
 */
package com.privovik.squire.screens.engage_campaign

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.Deps
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.Msg
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails.State
import javax.inject.Inject

class EngageCampaignDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: Deps,
) : EffektViewModel<State, Msg, Deps>(EngageCampaignDetails.start(), { null }, EngageCampaignDetails::update, deps, savedStateHandle)
