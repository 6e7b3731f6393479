/*
 * Waits two seconds, then restarts the app through AppRestarter.restart without showing a message.
 */
package com.privovik.squire.debugpanel

import kotlinx.coroutines.delay

internal suspend fun DebugPagesProvider.restartAfterDelay() {
    delay(2_000)
    appRestarter.restart()
}
