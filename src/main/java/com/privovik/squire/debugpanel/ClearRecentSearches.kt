/*
 * Empties the provider's RecentSearchesCache; it suspends, so callers must launch it in a
 * coroutine.
 */
package com.privovik.squire.debugpanel

internal suspend fun DebugPagesProvider.clearRecentSearches() {
    recentSearchCache.clear()
}
