package com.privovik.squire.screens.splash

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * What the splash tells the root: load the main screen again, or the splash is gone.
 */
sealed class SplashOutput {
    data object RetryContentLoad : SplashOutput()
    data object SplashRemoved : SplashOutput()
}

/**
 * No replay: an output sent with no collector is lost; one slot lets tryEmit succeed.
 */
class SplashOutputs : MutableSharedFlow<SplashOutput> by MutableSharedFlow(extraBufferCapacity = 1)
