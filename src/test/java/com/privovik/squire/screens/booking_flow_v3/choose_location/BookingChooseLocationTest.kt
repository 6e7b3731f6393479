/*
 * Drives BookingChooseLocationViewModel directly with hand-built Deps. These are a ShopsRepository
 * on a local BackendServer, GeoLocationProviderImpl and AndroidPermissionsManager on the
 * Robolectric application, a ParentListener that records outputs, and an overlay Cicerone whose
 * navigator records each forwarded fragment class. A ConfigProvider returns every default. await
 * idles the main looper and polls the view model state. The tests cover listing and choosing a
 * shop, text search through a LocationSearchViewModel linked to the list view model, recent
 * searches kept in SharedPreferences, and the nearby toggle's permission request followed by
 * distance-ordered results.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.backend.BackendServer
import com.privovik.common.external.MapsNavigator
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.features.permissions.AndroidPermissionsManager
import com.privovik.squire.data.features.search.storage.RecentSearchesCache
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.location.GeoLocationProviderImpl
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.choose_location.data.BookingChooseLocationFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Input
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Output
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationViewModel
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class BookingChooseLocationTest {
    private val server = BackendServer().start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both search view models in a test get a RecentSearchesCache over these same preferences, so
     * the second one sees what the first saved.
     */
    private val prefs = app.getSharedPreferences("locations", Context.MODE_PRIVATE)
    private val shops = ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
    // Effects tell the parent from other threads.
    private val outputs = Collections.synchronizedList(mutableListOf<Output>())
    /**
     * Its router is given to the view model as the overlay router. viewModel() attaches a
     * navigator to it that records screens.
     */
    private val overlay = Cicerone.create()
    // The screens opened over the list.
    private val screens = mutableListOf<Class<*>>()

    @After
    fun stop() = server.stop()

    private fun viewModel(): BookingChooseLocationViewModel {
        // Records only Forward commands and ignores the rest. It creates each FragmentScreen's
        // fragment with a plain FragmentFactory only to learn its class. A screen that is not a
        // FragmentScreen makes the cast throw.
        overlay.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                commands.filterIsInstance<Forward>().forEach { screens += (it.screen as FragmentScreen).createFragment(FragmentFactory()).javaClass }
            }
        })
        // One permissions manager is passed to both the location provider and Deps.
        val permissions = AndroidPermissionsManager(app)
        // The main router comes from a throwaway Cicerone with no navigator. Only the overlay
        // router records screens.
        val deps = BookingChooseLocation.Deps(
            BookingChooseLocationFlowArgs(false), shops, GeoLocationProviderImpl(app, permissions),
            object : BookingChooseLocation.ParentListener {
                override fun set(output: Output) {
                    outputs += output
                }
            },
            BookingChooseLocation.Inputs(), MapsNavigator(app), Cicerone.create().router, overlay.router, permissions,
            BookingChooseLocation.ChooseLocationShops(),
            object : ConfigProvider {
                // Every remote flag takes the default given at its call site.
                override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            },
        )
        // An empty SavedStateHandle, so the view model starts with no restored state.
        return BookingChooseLocationViewModel(SavedStateHandle(), deps)
    }

    /**
     * Runs the loops on the main looper until what the test waits for is there.
     */
    private fun <S> EffektViewModel<S, *, *>.await(until: S.() -> Boolean) {
        // Up to 500 rounds of draining the looper, checking the predicate and sleeping 25 ms,
        // which is about 12.5 s of sleeping in total. The error message includes the last state.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state.value.until()) return
            Thread.sleep(25)
        }
        error("never got there: ${state.value}")
    }

    @Test
    fun listsTheBackendsShopsAndChoosesOne() {
        val locations = viewModel()
        // Outputs arrive from another thread, so the test waits both for loading to end and for
        // the first output.
        locations.await { !loading && outputs.isNotEmpty() }
        assertEquals(listOf("shop-midtown", "shop-brooklyn"), locations.state.value.shops.map { it.id })
        // The first output carries exactly the filter and the shops now in the state.
        assertEquals(Output.LocationsFilteredChanged(locations.state.value.locationFilter, locations.state.value.shops), outputs.single())

        locations.dispatch(Msg.OnLocationClicked("shop-brooklyn"))
        locations.await { outputs.size == 2 }
        // shops[1] is Brooklyn, the shop clicked by id.
        assertEquals(Output.LocationSelected(locations.state.value.shops[1]), outputs.last())
    }

    @Test
    fun searchingByTextListsTheShopsFoundAndKeepsTheSearch() {
        val locations = viewModel()
        locations.await { !loading }
        // Toggling search expands it and forwards the search screen on the overlay router.
        locations.dispatch(Msg.OnSearchToggled())
        locations.await { searchIsExpanded }
        // One more idle lets the navigator receive the Forward command before screens is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Class<*>>(LocationSearchFragment::class.java), screens)

        val search = LocationSearchViewModel(SavedStateHandle(), LocationSearch.Deps(shops, RecentSearchesCache(prefs), locations))
        search.dispatch(LocationSearch.Msg.UpdateSearchRequest("brooklyn"))
        search.await { !loading && results.isNotEmpty() }
        // The query "brooklyn" gives two results: the text itself first, then the matching shop.
        assertEquals(listOf("brooklyn", "shop-brooklyn"), search.state.value.results.map { it.id })

        search.dispatch(LocationSearch.Msg.SearchResultSelected(search.state.value.results.first()))
        // Waits until the filter holds the chosen search and the list has reloaded for it.
        locations.await { locationFilter.recentSearch != null && !loading }
        assertEquals(listOf("shop-brooklyn"), locations.state.value.shops.map { it.id })
        // Choosing a result collapses the search.
        assertFalse(locations.state.value.searchIsExpanded)

        // The next search opens with it among the recent ones.
        val next = LocationSearchViewModel(SavedStateHandle(), LocationSearch.Deps(shops, RecentSearchesCache(prefs), locations))
        // The new view model loads recent searches from the shared preferences asynchronously.
        next.await { recentSearches.isNotEmpty() }
        assertEquals(listOf("brooklyn"), next.state.value.recentSearches.map { it.title })
    }

    @Test
    fun nearbyAsksForTheLocationPermissionThenListsTheNearestShopFirst() {
        val locations = viewModel()
        locations.await { !loading }
        // Nearby is toggled while the location permission is not yet granted.
        locations.dispatch(Msg.OnNearbyToggled())
        // Without the permission, the view model asks its parent to show the permissions screen.
        locations.await { outputs.lastOrNull() == Output.ShowLocationPermissions }
        assertTrue(locations.state.value.permissionRequestState is BookingChooseLocation.State.PermissionRequestState.InProgressForNearby)

        // The customer allows it on the permissions screen; the booking flow tells the screen to check again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The shadow LocationManager lets the test enable GPS and fix the last known position that
        // the location provider will read.
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.69
            longitude = -73.99
            time = 1
        })
        // The permission check is triggered again, as the booking flow would after the permissions
        // screen.
        locations.dispatch(Msg.Input(Input.CheckPermissions))
        // Waits until the filter carries a position and the shops have reloaded for it.
        locations.await { locationFilter.latLon != null && !loading }
        // From the point at 40.69, -73.99 Brooklyn is nearer, so it now comes before Midtown.
        assertEquals(listOf("shop-brooklyn", "shop-midtown"), locations.state.value.shops.map { it.id })
        // With a position known, every listed shop has a distance.
        assertTrue(locations.state.value.shops.all { it.distanceInMiles != null })
    }
}
