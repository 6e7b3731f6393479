package com.privovik.mvu.v2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers features run on: update and main-thread effects on main, the other effects on
 * io.
 */
interface DispatchersHolder {
    val main: CoroutineDispatcher
    val default: CoroutineDispatcher
    val io: CoroutineDispatcher
}

class DispatchersHolderImpl(
    override val main: CoroutineDispatcher,
    override val default: CoroutineDispatcher,
    override val io: CoroutineDispatcher,
) : DispatchersHolder {
    /**
     * The dispatchers are built on first use and shared by every view model that uses
     * defaultHolder.
     */
    companion object {
        /**
         * The app's dispatchers, for features that get none from DI.
         */
        val defaultHolder by lazy { DispatchersHolderImpl(Dispatchers.Main, Dispatchers.Default, Dispatchers.IO) }
    }
}
