/*
 * Tests BookingMap's update function without any views. Each step feeds a Msg and a state to
 * BookingMap.update and checks the new state and the exact set of effects it returns. The shop
 * list is fetched once per test instance from a local BackendServer. map starts from
 * BookingMap.start with AllShops args and the id map-1 and is already given that list. One test
 * follows a marker tap, a list refresh and a choice from the sheet; the other walks the appearance
 * states from a click to Expanded and back to Minimized.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location

import android.widget.FrameLayout
import com.privovik.backend.BackendServer
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.common.trymonad.Lce
import com.privovik.common.trymonad.Try
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap.State.AppearanceState
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.BookingMapArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.MapBounds
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingMapLocationInfo
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.start
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.create

@RunWith(RobolectricTestRunner::class)
class BookingMapTest {
    private val shops = BackendServer().start().let { server ->
        try {
            val repository = ShopsRepository(createRetrofit(server.url, createMoshi(), AuthInterceptor { null }).create())
            runBlocking { (repository.loadShops(LocationFilter()) as Try.Success).value }
        } finally {
            server.stop()
        }
    }
    private val brooklyn = shops.first { it.id == "shop-brooklyn" }
    /**
     * Only the state of each Upd is kept, so the effects of start and of this first update are not
     * checked.
     */
    private val map = BookingMap.update(Msg.OnShopsChanged(Lce(null, shops, false)), BookingMap.start(BookingMapArgs.AllShops, "map-1").state).state

    @Test
    fun aTappedMarkerShowsItsShopAndChoosingItThereMinimizesFirst() {
        // Focusing on a shop sets both the focused shop and the geo location it is centred on, and
        // asks for the sheet's child screen to show it.
        val focused = BookingMap.update(Msg.FocusOnShop(brooklyn), map)
        assertEquals(brooklyn, focused.state.focusedShop)
        assertEquals(brooklyn.latLon, focused.state.focusedGeoLocation?.content)
        assertEquals(setOf(BookingMap.Effects.ChangeShopInLocationInfoChildScreen(brooklyn)), focused.effects)

        // A list without the focused shop drops it from the sheet.
        val refreshed = BookingMap.update(Msg.OnShopsChanged(Lce(null, shops - brooklyn, false)), focused.state)
        assertEquals(null, refreshed.state.focusedShop)
        assertEquals(setOf(BookingMap.Effects.ChangeShopInLocationInfoChildScreen(null)), refreshed.effects)

        // Expanded is built directly with copy so this test can skip the expand handshake covered
        // by the next test.
        val bounds = MapBounds(0, 100, 1080, 600)
        val expanded = focused.state.copy(appearanceState = AppearanceState.Expanded(bounds))
        // Choosing from the sheet while expanded starts minimizing rather than notifying at once.
        // The NotifyParent effect carries the selection together with 300L.
        val chosen = BookingMap.update(Msg.HandleLocationInfoOutput(BookingMapLocationInfo.Output.OnLocationSelected(brooklyn)), expanded)
        assertTrue(chosen.state.appearanceState is AppearanceState.Minimizing)
        assertEquals(setOf(BookingMap.Effects.NotifyParent(BookingMap.Output.OnLocationSelected(brooklyn), 300L)), chosen.effects)
    }

    @Test
    fun expandsIntoTheParentsContainerAndMinimizesBack() {
        val bounds = MapBounds(0, 100, 1080, 600)
        // A click on the minimized map stores the bounds in ExpandingRequested and asks the global
        // parent to change the fragment container for map-1.
        val requested = BookingMap.update(Msg.OnMapClicked(bounds), map)
        assertEquals(AppearanceState.ExpandingRequested(bounds), requested.state.appearanceState)
        assertEquals(
            setOf(BookingMap.Effects.NotifyGlobalParent(BookingMap.GlobalOutput.ChangeFragmentContainerToExpandMap("map-1"))),
            requested.effects,
        )

        // A container meant for another map is ignored.
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        assertSame(requested.state, BookingMap.update(Msg.HandleInput(BookingMap.Input.ExpandMapInNewParent("map-2", container)), requested.state).state)

        // Only an input carrying the matching id, map-1, moves the state to Expanding, which holds
        // the given container.
        val expanding = BookingMap.update(Msg.HandleInput(BookingMap.Input.ExpandMapInNewParent("map-1", container)), requested.state).state
        assertSame(container, (expanding.appearanceState as AppearanceState.Expanding).expandMap.content)
        // OnMapExpanded completes the move and restores the bounds recorded at the click.
        val expanded = BookingMap.update(Msg.OnMapExpanded, expanding).state
        assertEquals(AppearanceState.Expanded(bounds), expanded.appearanceState)
        // A tap while expanded does not ask for another container.
        assertTrue(BookingMap.update(Msg.OnMapClicked(bounds), expanded).effects.isEmpty())

        // Back from Expanded starts Minimizing with those same bounds, and OnMapMinimized
        // completes it.
        val minimizing = BookingMap.update(Msg.OnBackClicked, expanded).state
        assertEquals(bounds, (minimizing.appearanceState as AppearanceState.Minimizing).minimizeMap.content)
        assertEquals(AppearanceState.Minimized, BookingMap.update(Msg.OnMapMinimized, minimizing).state.appearanceState)
    }
}
