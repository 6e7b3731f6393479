package com.privovik.squire.screens.account.details

import com.privovik.squire.data.network.error.ErrorDelegate
import toothpick.config.Module

/**
 * What the account screen's deps need that no scope above it holds.
 */
class AccountDetailsModule : Module() {
    init {
        // One ErrorDelegate, built with the module, is shared by every injection from it.
        bind(ErrorDelegate::class.java).toInstance(ErrorDelegate())
    }
}
