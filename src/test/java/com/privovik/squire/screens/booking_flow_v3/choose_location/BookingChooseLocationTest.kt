package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.content.Context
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
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation.Output
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationViewModel
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearchViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.create

@RunWith(RobolectricTestRunner::class)
class BookingChooseLocationTest {
    private val server = BackendServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("locations", Context.MODE_PRIVATE)
    private val shops = ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
    private val outputs = mutableListOf<Output>()
    private val overlay = Cicerone.create()
    // The screens opened over the list.
    private val screens = mutableListOf<Class<*>>()

    @After
    fun stop() = server.stop()

    private fun viewModel(): BookingChooseLocationViewModel {
        overlay.getNavigatorHolder().setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                commands.filterIsInstance<Forward>().forEach { screens += (it.screen as FragmentScreen).createFragment(FragmentFactory()).javaClass }
            }
        })
        val permissions = AndroidPermissionsManager(app)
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
                override fun getBoolean(key: String, defaultValue: Boolean) = defaultValue
            },
        )
        return BookingChooseLocationViewModel(SavedStateHandle(), deps)
    }

    /**
     * Runs the loops on the main looper until what the test waits for is there.
     */
    private fun <S> EffektViewModel<S, *, *>.await(until: S.() -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state.value.until()) return
            Thread.sleep(10)
        }
        error("never got there: ${state.value}")
    }

    @Test
    fun listsTheBackendsShopsAndChoosesOne() {
        val locations = viewModel()
        locations.await { !loading && shops.isNotEmpty() }
        assertEquals(listOf("shop-midtown", "shop-brooklyn"), locations.state.value.shops.map { it.id })
        assertEquals(Output.LocationsFilteredChanged(locations.state.value.locationFilter, locations.state.value.shops), outputs.single())

        locations.dispatch(Msg.OnLocationClicked("shop-brooklyn"))
        locations.await { selectedShop != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Output.LocationSelected(locations.state.value.shops[1]), outputs.last())
    }

    @Test
    fun searchingByTextListsTheShopsFoundAndKeepsTheSearch() {
        val locations = viewModel()
        locations.await { !loading }
        locations.dispatch(Msg.OnSearchToggled())
        locations.await { searchIsExpanded }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Class<*>>(LocationSearchFragment::class.java), screens)

        val search = LocationSearchViewModel(SavedStateHandle(), LocationSearch.Deps(shops, RecentSearchesCache(prefs), locations))
        search.dispatch(LocationSearch.Msg.UpdateSearchRequest("brooklyn"))
        search.await { !loading && results.isNotEmpty() }
        assertEquals(listOf("brooklyn", "shop-brooklyn"), search.state.value.results.map { it.id })

        search.dispatch(LocationSearch.Msg.SearchResultSelected(search.state.value.results.first()))
        locations.await { locationFilter.recentSearch != null && !loading }
        assertEquals(listOf("shop-brooklyn"), locations.state.value.shops.map { it.id })
        assertFalse(locations.state.value.searchIsExpanded)

        // The next search opens with it among the recent ones.
        val next = LocationSearchViewModel(SavedStateHandle(), LocationSearch.Deps(shops, RecentSearchesCache(prefs), locations))
        next.await { recentSearches.isNotEmpty() }
        assertEquals(listOf("brooklyn"), next.state.value.recentSearches.map { it.title })
    }
}
