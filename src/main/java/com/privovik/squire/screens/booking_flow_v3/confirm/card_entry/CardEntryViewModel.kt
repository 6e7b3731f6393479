/*
 * Builds the card entry's view model through Toothpick. The factory reads CardEntryArgs and the
 * SavedStateHandle from the scope, adds the confirm screen's inputs only for BookingFlow args, and
 * hands all of it to an EffektViewModel that starts from CardEntry.initialUpd and runs
 * CardEntry.update.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.card_entry

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.CardEntryArgs
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import toothpick.Factory
import toothpick.Scope

/**
 * The card entry's update loop, started from its args.
 */
class CardEntryViewModel(
    savedStateHandle: SavedStateHandle,
    deps: CardEntry.Deps,
) : EffektViewModel<CardEntry.State, CardEntry.Msg, CardEntry.Deps>(
    CardEntry.initialUpd(deps.args),
    { null },
    CardEntry::update,
    deps,
    savedStateHandle,
)

/**
 * Toothpick's factory for CardEntryViewModel: the args from the sheet's scope, and the confirm
 * screen's inputs when the booking flow opened it.
 */
@Suppress("ClassName")
class CardEntryViewModel__Factory : Factory<CardEntryViewModel> {
    override fun createInstance(scope: Scope): CardEntryViewModel {
        val args = scope.getInstance(CardEntryArgs::class.java)
        // A stand-alone sheet's scope is never asked for BookingConfirm.Inputs, so it needs no
        // binding for them.
        val confirmInputs = if (args is CardEntryArgs.BookingFlow) scope.getInstance(BookingConfirm.Inputs::class.java) else null
        return CardEntryViewModel(scope.getInstance(SavedStateHandle::class.java), CardEntry.Deps(args, confirmInputs))
    }

    // The instance is made in the scope it is requested from, and every annotation flag is false.
    override fun getTargetScope(scope: Scope) = scope
    override fun hasScopeAnnotation() = false
    override fun hasSingletonAnnotation() = false
    override fun hasReleasableAnnotation() = false
    override fun hasProvidesSingletonAnnotation() = false
    override fun hasProvidesReleasableAnnotation() = false
}
