/*
 * View model for the rating screen: it starts from ApptReviews.start with the injected args and
 * runs every message through ApptReviews.update with the same Deps.
 */
package com.privovik.squire.screens.appt_reviews.main

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.squire.screens.appt_reviews.main.ApptReviews.Deps
import com.privovik.squire.screens.appt_reviews.main.ApptReviews.Msg
import com.privovik.squire.screens.appt_reviews.main.ApptReviews.State
import javax.inject.Inject

class ApptReviewsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: Deps,
) : EffektViewModel<State, Msg, Deps>(ApptReviews.start(deps.args), { null }, ApptReviews::update, deps, savedStateHandle)
