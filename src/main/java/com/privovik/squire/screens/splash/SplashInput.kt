package com.privovik.squire.screens.splash

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * What the root tells the splash: the main screen behind it has loaded, or failed to.
 */
sealed class SplashInput {
    /**
     * With replay of one, a newer input replaces an older one for late subscribers.
     */
    data object MainScreenLoadSuccessfully : SplashInput()
    data class MainScreenLoadFailed(val throwable: Throwable) : SplashInput()
}

/**
 * Keeps the last input, so a splash that subscribes late still gets it.
 */
class SplashInputs : MutableSharedFlow<SplashInput> by MutableSharedFlow(replay = 1)
