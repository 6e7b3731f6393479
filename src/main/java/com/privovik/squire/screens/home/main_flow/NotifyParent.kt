/*
 * Waits the given number of milliseconds, then sends the output to the parent listener.
 */
package com.privovik.squire.screens.home.main_flow

import kotlinx.coroutines.delay

suspend fun HomeMainFlow.Deps.notifyParent(delayInMillis: Long, output: HomeMainFlow.Output) {
    delay(delayInMillis)
    parentListener.onOutput(output)
}
