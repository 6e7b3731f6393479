/*
 * Connects the pure screen logic in AccountDetails to an EffektViewModel: the start value, a
 * restore function, update and deps go to the base class. Each dispatch method maps one view event
 * to one Msg, and update decides what follows. Toothpick creates the view model through its
 * factory, which supplies the SavedStateHandle and Deps.
 */
package com.privovik.squire.screens.account.details

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.withEffect
import com.privovik.squire.screens.account.details.AccountDetails.Msg
import javax.inject.Inject

/**
 * A state restored after process death loads the customer again.
 */
class AccountDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: AccountDetails.Deps,
) : EffektViewModel<AccountDetails.State, AccountDetails.Msg, AccountDetails.Deps>(
    AccountDetails.start(),
    { withEffect(it, AccountDetails.Effects.LoadCustomer) },
    AccountDetails::update,
    deps,
    savedStateHandle,
) {
    // Each call creates a new message instance. These message classes are not data classes, so two
    // clicks are never equal.
    fun dispatchBack() = dispatch(Msg.UserActions.OnCloseClicked())

    fun dispatchEditClicked() = dispatch(Msg.UserActions.OnEditClicked())

    fun dispatchEditOkClicked(firstName: String, lastName: String) =
        dispatch(Msg.UserActions.OnSaveCustomerNameRequested(firstName, lastName))

    // The avatar, account-name and phone clicks all send the same message, so each one shows the
    // same not-available alert.
    fun dispatchAvatarClicked() = dispatch(Msg.UserActions.OnNotEditableClicked())

    fun dispatchAccountNameClicked() = dispatch(Msg.UserActions.OnNotEditableClicked())

    fun dispatchPhoneNumberClicked() = dispatch(Msg.UserActions.OnNotEditableClicked())

    // Both helper clicks end in an update that changes nothing and runs no effect.
    fun dispatchAccountNameHelperClicked() = dispatch(Msg.UserActions.OnHelperClicked())

    fun dispatchLastNameHelperClicked() = dispatch(Msg.UserActions.OnHelperClicked())

    fun dispatchViewResumed() = dispatch(Msg.OnViewResumed())
}
