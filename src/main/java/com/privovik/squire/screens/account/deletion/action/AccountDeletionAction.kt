package com.privovik.squire.screens.account.deletion.action

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Account deletion waits for the main screen: the root tells it whether that screen has loaded.
 */
object AccountDeletionAction {

    sealed class Input {
        /**
         * Only the latest input is replayed; a later one replaces it for collectors that subscribe
         * afterwards.
         */
        data object MainScreenLoadSuccessfully : Input()
        data object MainScreenLoadFailed : Input()
    }

    /**
     * Keeps the last input, so the deletion screen that opens later still hears it.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(replay = 1)
}
