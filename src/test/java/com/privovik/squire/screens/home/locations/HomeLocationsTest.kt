/*
 * Runs the home locations view model against a local backend under Robolectric. It shares a filter
 * repository and an output list with the model, so tests can set the stored search before creation
 * and read back what the model writes. waitFor() pumps the main looper and polls the model's state
 * until a condition on it holds. One test follows a stored search through the search toggle. The
 * other stops the server first so the search fails.
 */
package com.privovik.squire.screens.home.locations

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.privovik.backend.BackendServer
import com.privovik.common.analytics.CompositeAnalyticsService
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create

@RunWith(RobolectricTestRunner::class)
class HomeLocationsTest {
    private val server = BackendServer().start()
    /**
     * Tests write the filter before calling viewModel() so the model starts with that search. They
     * read it afterwards to see what the model stored.
     */
    private val filters = HomeLocations.FilterRepository()
    private val outputs = mutableListOf<HomeLocations.Output>()

    @After
    fun stop() = server.stop()

    /**
     * Builds a new view model on each call, with an empty SavedStateHandle and no analytics
     * services. Its shops repository calls the test server over HTTP.
     */
    private fun viewModel() = HomeLocationsViewModel(
        SavedStateHandle(),
        HomeLocations.Deps(
            ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create()),
            filters,
            HomeLocations.Inputs(),
            object : HomeLocations.ParentListener {
                override fun onOutput(output: HomeLocations.Output) {
                    outputs += output
                }
            },
            RuntimeEnvironment.getApplication(),
            CompositeAnalyticsService(emptyList()),
        ),
    )

    /**
     * Polls up to 500 times, 25 ms apart. Each round runs pending main-looper tasks and then
     * checks the predicate against the current state. On failure the error message includes the
     * last state.
     */
    private fun HomeLocationsViewModel.waitFor(until: HomeLocations.State.() -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state.value.until()) return
            Thread.sleep(25)
        }
        error("never got there: ${state.value}")
    }

    @Test
    fun aSearchShowsItsShopsUntilToggledOff() {
        filters.filter = LocationFilter(query = "Brooklyn")
        val locations = viewModel()
        locations.waitFor { items.isNotEmpty() }
        // Only the matching shop comes back while the query is set.
        assertEquals(listOf("shop-brooklyn"), locations.state.value.items.map { it.id })
        // The UI model reports the search as active with the stored query.
        assertEquals(LocationsSearchState.SearchFilterEnabled("Brooklyn"), locations.state.value.toUiModel().locationsSearchState)

        // Toggling the search clears the query and shows every shop again
        locations.dispatch(HomeLocations.Msg.ToggleSearch)
        // Two items means the unfiltered list has replaced the search results.
        locations.waitFor { items.size == 2 }
        assertEquals(LocationsSearchState.Default, locations.state.value.toUiModel().locationsSearchState)
        // The cleared query is written back to the shared repository as a default filter.
        assertEquals(LocationFilter(), filters.filter)

        // With no query, the toggle asks home to open the search instead
        locations.dispatch(HomeLocations.Msg.ToggleSearch)
        // With no query left, the same toggle sends SearchLocations to the parent instead of
        // changing the filter.
        locations.waitFor { outputs.contains(HomeLocations.Output.SearchLocations) }
    }

    @Test
    fun aFailedSearchIsDroppedAndTheShopsReload() {
        // Stopping the server before the model exists makes its search request fail.
        server.stop()
        filters.filter = LocationFilter(query = "Brooklyn")
        // Both the model's own filter and the shared repository must end up with no query.
        val locations = viewModel()
        // The effect writing the filter runs off the main thread: wait for it too
        locations.waitFor { filter.query == null && filters.filter == LocationFilter() }
    }
}
