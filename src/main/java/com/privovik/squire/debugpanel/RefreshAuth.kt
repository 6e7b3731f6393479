/*
 * Logs the user out through the provider's AuthManager; it suspends, so callers launch it.
 */
package com.privovik.squire.debugpanel

internal suspend fun DebugPagesProvider.refreshAuth() {
    authManager.logOut()
}
