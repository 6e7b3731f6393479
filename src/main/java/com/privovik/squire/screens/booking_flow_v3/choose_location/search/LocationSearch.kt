/*
 * Runs location search as a state-and-effects loop. init starts with an empty State and loads the
 * recent searches; update turns each Msg into a new State plus the Effekts to run with Deps.
 * Typing a non-blank query marks loading and starts FindShops. Its ShopsFound answer fills results
 * only if it still matches the current query. Picking a result turns it into a RecentSearch and
 * runs Select.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.search

import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.search.SearchResult
import com.privovik.squire.data.features.search.storage.RecentSearch
import com.privovik.squire.data.features.search.storage.RecentSearchesCache
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import javax.inject.Inject

/**
 * Searching locations by text: with no text it lists the recent searches; with text, a search for
 * places like the text and the shops whose name or address holds it. A picked result becomes a
 * recent search and goes to the parent.
 */
object LocationSearch {

    class Deps @Inject constructor(
        val shopsRepository: ShopsRepository,
        val recentSearchesCache: RecentSearchesCache,
        val parentListener: ParentListener,
    )

    interface ParentListener {
        fun onLocationSearchOutput(output: Output)
    }

    sealed class Output {
        data class SearchResultSelected(val search: RecentSearch) : Output()
    }

    data class State(
        val query: String = "",
        val recentSearches: List<RecentSearch> = emptyList(),
        val results: List<SearchResult> = emptyList(),
        val loading: Boolean = false,
    )

    sealed class Msg {
        data class RecentSearchesLoaded(val searches: List<RecentSearch>) : Msg()
        data class UpdateSearchRequest(val query: String) : Msg()
        data class ShopsFound(val query: String, val shops: Try<List<Shop>>) : Msg()
        data class SearchResultSelected(val result: SearchResult) : Msg()
    }

    object Effects {
        object LoadRecentSearches : Effekt<Deps, Msg> by Effekt.single({ deps: Deps ->
            Msg.RecentSearchesLoaded(deps.recentSearchesCache.getAll())
        })

        data class FindShops(val query: String) : Effekt<Deps, Msg> by Effekt.restartable({ deps: Deps ->
            Msg.ShopsFound(query, deps.shopsRepository.loadShops(LocationFilter(textSearch(query))))
        })

        data class Select(val search: RecentSearch) : Effekt<Deps, Msg> by Effekt.fireAndForget({ deps: Deps ->
            deps.recentSearchesCache.add(search)
            deps.parentListener.onLocationSearchOutput(Output.SearchResultSelected(search))
        })
    }

    /**
     * Example: "  Oxford St " becomes a RecentSearch with id and title "Oxford St", no full
     * address and type ADDRESS. FindShops passes it as the LocationFilter text.
     */
    fun textSearch(query: String) = RecentSearch(query.trim(), null, query.trim(), SearchResult.Type.ADDRESS)

    fun init(): Upd<State, Effekt<Deps, Msg>> = withEffect(State(), Effects.LoadRecentSearches)

    /**
     * A blank query such as "   " is stored as "" and clears results and loading without an
     * effect. Any search still running then comes back with a query that no longer matches, and is
     * dropped.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.RecentSearchesLoaded -> withEffects(state.copy(recentSearches = msg.searches), emptySet())

        is Msg.UpdateSearchRequest ->
            if (msg.query.isBlank()) withEffects(state.copy(query = "", results = emptyList(), loading = false), emptySet())
            else withEffect(state.copy(query = msg.query, loading = true), Effects.FindShops(msg.query))

        // A late answer to an older query is dropped.
        is Msg.ShopsFound -> when {
            // Example: "ba" is typed, then "bar". The answer for "ba" meets state.query "bar", so
            // the state stays as it is and loading stays true until the answer for "bar".
            msg.query != state.query -> withEffects(state, emptySet())
            else -> {
                // The typed text is always the first row, built from the trimmed query, whether
                // the shop load succeeded or not.
                val text = SearchResult(msg.query.trim(), null, SearchResult.Type.ADDRESS, msg.query.trim(), null, null, null, null)
                // A failed load counts as no shops, so only the text row shows.
                val shops = (msg.shops as? Try.Success)?.value.orEmpty().map {
                    SearchResult(it.id, it.id, SearchResult.Type.SHOP, it.name, it.address, SearchResult.ShopResult(it.id, it.name, it.photos, it.address), null, null)
                }
                withEffects(state.copy(results = listOf(text) + shops, loading = false), emptySet())
            }
        }

        is Msg.SearchResultSelected -> {
            val result = msg.result
            // The title prefers the shop's name, then the formatted result, then the id. The full
            // address is null when the result has no source address.
            val search = RecentSearch(
                id = result.id,
                fullAddress = result.sourceAddress?.formattedAddress(),
                title = result.sourceShop?.name ?: result.formattedResult ?: result.id,
                locationType = result.type,
            )
            // The state is left as it is. Select stores the search in the cache before telling the
            // parent, and state.recentSearches is not reloaded here.
            withEffect(state, Effects.Select(search))
        }
    }
}
