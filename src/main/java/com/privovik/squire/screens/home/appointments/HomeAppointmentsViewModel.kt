/*
 * Hosts HomeAppointments' update loop in a view model seeded by init with the injected Deps, where
 * the lambda passed second turns a given state into an update with no effects.
 */
package com.privovik.squire.screens.home.appointments

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.withEffects
import javax.inject.Inject

class HomeAppointmentsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: HomeAppointments.Deps,
) : EffektViewModel<HomeAppointments.State, HomeAppointments.Msg, HomeAppointments.Deps>(
    HomeAppointments.init(deps),
    { withEffects(it, emptySet()) },
    HomeAppointments::update,
    deps,
    savedStateHandle,
)
