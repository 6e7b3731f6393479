/*
 * Runs BookingAgreementPrompts in an EffektViewModel. The starting state comes from the arguments
 * held in Deps, update is the reducer, and Deps is what effects such as NotifyParent run against.
 */
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts.Deps
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts.Msg
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts.State
import javax.inject.Inject

class BookingAgreementPromptsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: Deps,
) : EffektViewModel<State, Msg, Deps>(
    BookingAgreementPrompts.initialUpd(deps.args),
    { null },
    BookingAgreementPrompts::update,
    deps,
    savedStateHandle,
)
