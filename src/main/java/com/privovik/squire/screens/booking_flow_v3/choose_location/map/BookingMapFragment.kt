/*
 * Shows the booking flow's shop map, which sits minimized inside another screen's layout or is
 * moved into a full-screen parent and back again. User actions such as taps, camera stops and back
 * presses go to BookingMapViewModel as BookingMap.Msg values, and render applies each new State:
 * appearance transitions, the location name, the search-this-area button, the my-location controls
 * and the clustered shop markers. The GoogleMap, ClusterManager and renderer exist only after
 * getMapAsync delivers the map, so map work checks mapReady or uses null-safe calls, and
 * onDestroyView drops these objects again. Expanding and minimizing reparent the fragment's root
 * view and remember the minimized parent in minimizedModeParentView.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import android.animation.LayoutTransition
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope

import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.ClusterManager.OnClusterClickListener as ClusterClickListener
import com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener as ClusterItemClickListener

import com.privovik.common.insets.doOnApplyInsets
import com.privovik.common.lifecycleVar
import com.privovik.common.presentation.fragments.BackPressedAction
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.FragmentAnimation
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.cleanUp
import com.privovik.common.utils.viewBindingFragment
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentBookingMapBinding
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.BookingMapArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.BookingMapMapper
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.MapBounds
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info.BookingMapLocationInfoFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.InactiveListener
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.MapMoveAnimMode
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.MapViewInitializer
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.ShopMapItem
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.ShopsClusterRenderer
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.moveMapCameraToLocation
import com.privovik.squireui.buttons.CircleIconButton
import com.google.android.gms.maps.GoogleMap

import kotlin.math.max

import kotlinx.coroutines.launch

import toothpick.config.Module

/**
 * Renders BookingMap.State through render and sends every user action as a BookingMap.Msg through
 * viewModel.dispatch; the bottom sheet is a BookingMapLocationInfoFragment hosted in
 * locationInfoContainer.
 */
class BookingMapFragment :
    EffektFragment<BookingMap.State, BookingMap.Msg, BookingMap.Deps>(R.layout.fragment_booking_map) {

    /**
     * A view-side reduction of the model's button state: HiddenAlways and Hidden both become
     * Hidden, and Visible carries only whether a search is running.
     */
    sealed class SearchThisAreaState {
        object Hidden : SearchThisAreaState()
        data class Visible(val processing: Boolean) : SearchThisAreaState()
    }

    override val viewModel by viewModel<BookingMapViewModel>()

    internal val binding by viewBindingFragment(FragmentBookingMapBinding::bind)

    /**
     * Sends OnBackClicked; backCallback runs this same lambda when the system back is pressed.
     */
    val action: () -> Unit = {
        viewModel.dispatch(BookingMap.Msg.OnBackClicked)
    }

    // Back minimizes the map only while it is expanded; otherwise it goes to the screen below.
    private val backCallback = BackPressedAction(action)

    internal var args: BookingMapArgs by FragmentArgumentDelegate()

    /**
     * The ViewGroup the root view lives in while minimized. expandMap and preloadMapSnapshots set
     * it, and animateFromFullscreenBackToMinimized puts the view back into it and then clears it
     * to null.
     */
    var minimizedModeParentView: ViewGroup? by lifecycleVar()

    /**
     * Easing curve for the 500 ms slide-down animation in render.
     */
    private val pathInterpolator = PathInterpolator(0.13f, 0f, 0.11f, 1f)

    /**
     * googleMap, clusterManager and clusterRenderer are assigned in the getMapAsync callback and
     * set back to null in onDestroyView; mapReady is true only between those two points.
     */
    private var googleMap: GoogleMap? = null
    private var clusterManager: ClusterManager<ShopMapItem>? = null
    private var clusterRenderer: ShopsClusterRenderer? = null
    private var mapReady = false

    /**
     * Tapping a marker other than the selected one focuses its shop and consumes the tap; tapping the
     * selected marker returns false and leaves the tap to the map.
     */
    private val markerClickListener = ClusterItemClickListener<ShopMapItem> { item ->
        val shop = clusterManager?.algorithm?.items?.firstOrNull { it.selected }?.shop

        // shop comes from the item currently flagged selected and is null when nothing is
        // selected, so with no selection every marker tap dispatches FocusOnShop.
        if (shop != item.shop) {
            viewModel.dispatch(BookingMap.Msg.FocusOnShop(item.shop))
            true
        } else {
            false
        }
    }

    private val clusterClickListener = ClusterClickListener<ShopMapItem> {
        // Returning false leaves the cluster tap to the map's default handling.
        false
    }

    /**
     * The last state passed to render, written at the end of render. renderClusterMarkers compares
     * its focused shop with the new one, and mapTouchListener reads its appearance. While it is
     * null, touches dispatch nothing.
     */
    private var state: BookingMap.State? = null

    /**
     * Used only through inactiveListener, which is installed while map interaction is disabled. It
     * returns false in every case, so the touch is not reported as consumed.
     */
    private val mapTouchListener = {
        state?.appearanceState?.let { appearance ->
            if (appearance is BookingMap.State.AppearanceState.Expanded) {
                viewModel.dispatch(BookingMap.Msg.OnBackClicked)
            }
            // A touch on the minimized map asks to expand it from where it stands.
            if (appearance is BookingMap.State.AppearanceState.Minimized) {
                viewModel.dispatch(BookingMap.Msg.OnMapClicked(boundsInWindow()))
            }
        }

        false
    }

    /**
     * One object stands in for the cluster, cluster-item, marker and map-click listeners whenever
     * setMapInteractionEnabled(false) runs, so all four kinds of tap reach mapTouchListener.
     */
    private val inactiveListener = InactiveListener(mapTouchListener)

    /**
     * minimizedSnapshot is filled when expanding or preloading, and expandedSnapshot when
     * minimizing. Both are written from GoogleMap.snapshot callbacks, which arrive after the
     * requesting coroutine has moved on.
     */
    var minimizedSnapshot: Bitmap? by lifecycleVar()
    var expandedSnapshot: Bitmap? by lifecycleVar()

    override val animation: FragmentAnimation? = null

    /**
     * Supplies BookingMapModule, built with this fragment, as the only toothpick module for this
     * screen.
     */
    override fun getModules(): Array<Module> = emptyArray<Module>() +
                BookingMapModule(this)

    /**
     * onViewCreated drives the MapView lifecycle by hand with onCreate and onResume, so it is
     * paused and destroyed here in that order. The map references are then cleared so that later
     * renders and listeners skip map work until a new view gets a new map.
     */
    override fun onDestroyView() {
        binding.mapView.run {
            cleanUp()
            onPause()
            onDestroy()
        }

        // The items are cleared before the manager reference is dropped, so its markers leave the
        // map.
        clusterManager?.clearItems()
        clusterManager = null
        clusterRenderer = null
        googleMap = null
        mapReady = false

        super.onDestroyView()
    }

    /**
     * Builds the screen in this order: bottom container translation, the sheet child fragment,
     * button handlers, back handling, and finally the MapView with its asynchronous map setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both values are captured by the closure below and by the two callbacks. Whichever
        // callback fires later recomputes with the other's latest value. Example: an inset of 48
        // and a sheet of 300 give translationY -300, and a sheet of 0 gives -48.
        var bottomInset: Int? = null
        var sheetHeight: Int? = null

        // Keeps the bottom container above both the system inset and the location sheet
        fun updateBottomContainerTranslation() {
            binding.bottomContainer.translationY = -max(bottomInset ?: 0, sheetHeight ?: 0).toFloat()
        }

        binding.bottomContainer.doOnApplyInsets { insets ->
            bottomInset = insets.bottom
            updateBottomContainerTranslation()
        }
        // The callback is registered with recursive set to false, so only direct children are
        // seen. sheetHeight is the sheet's height at the moment it resumes, and later size changes
        // are not picked up here.
        childFragmentManager.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                        if (f is BookingMapLocationInfoFragment) {
                            sheetHeight = f.view?.height
                            updateBottomContainerTranslation()
                        }
                    }
                },
                false,
        )

        // A child fragment is added only when the container is empty, so after recreation the
        // restored sheet is reused and no second copy is stacked on it.
        val containerId = binding.locationInfoContainer.id
        if (childFragmentManager.findFragmentById(containerId) == null) {
            childFragmentManager
                    .beginTransaction()
                    .add(containerId, BookingMapLocationInfoFragment())
                    .commit()
        }

        binding.closeButton.setOnClickListener {
            viewModel.dispatch(BookingMap.Msg.OnBackClicked)
        }

        // Sends the bounds currently visible on screen, converted by BookingMapMapper. Before the
        // map is ready the tap does nothing.
        binding.searchThisAreaButton.setOnClickListener {
            googleMap?.let { map ->
                viewModel.dispatch(BookingMap.Msg.OnSearchThisAreaClicked(BookingMapMapper.toLatLonBounds(map.projection.visibleRegion.latLngBounds)))
            }
        }

        binding.myLocationButton.setOnClickListener {
            viewModel.dispatch(BookingMap.Msg.OnFocusOnUserLocationClicked)
        }

        // Clips the static snapshot to the view's outline.
        binding.mapSnapshot.clipToOutline = true
        // Tied to viewLifecycleOwner, so the callback is removed with the view. render turns it on
        // only while the map is Expanded.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        MapViewInitializer.useStandInWithoutPlayServices(requireContext())
        binding.mapView.run {
            // onCreate gets null, so the MapView restores no saved camera. InitMapPosition,
            // dispatched once the map is ready, positions it instead.
            onCreate(null)
            onResume()

            val gWatermark = findViewWithTag<View>("GoogleWatermark")
            gWatermark?.run { visibility = View.INVISIBLE }

            getMapAsync { map ->
                // Left before the map was ready: there is no screen to draw it on.
                if (this@BookingMapFragment.view == null) return@getMapAsync
                googleMap = map
                mapReady = true

                map.uiSettings.setAllGesturesEnabled(true)
                // All gestures start enabled except rotation, which stays off. The
                // setMapInteractionEnabled(false) call below turns zoom, scroll and compass back
                // off until the map is expanded.
                map.uiSettings.isRotateGesturesEnabled = false

                // The renderer is kept in clusterRenderer so that setMapInteractionEnabled can
                // toggle whether the selected marker can be clicked.
                clusterManager = ClusterManager<ShopMapItem>(requireContext(), map).apply {
                    setRenderer(
                            ShopsClusterRenderer(requireContext(), map, this)
                                    .also { clusterRenderer = it }
                    )
                }

                // Starts non-interactive. Taps go to inactiveListener until render reaches the
                // Expanded state.
                setMapInteractionEnabled(false)

                // The search-this-area offer follows where the camera stops.
                map.setOnCameraIdleListener {
                    // Forwarding onCameraIdle lets the cluster manager recluster for the new zoom.
                    // A map holds one idle listener, so the forward has to happen inside this one.
                    clusterManager?.onCameraIdle()
                    viewModel.dispatch(BookingMap.Msg.OnMapPositionChanged(BookingMapMapper.toLatLon(map.cameraPosition.target)))
                }

                // MapLoaded is sent once the map has finished rendering. That comes later than
                // MapReady, which is sent as soon as the map object exists.
                map.setOnMapLoadedCallback {
                    viewModel.dispatch(BookingMap.Msg.MapLoaded)
                }

                // These three messages go out only after the cluster manager and listeners exist,
                // so any render they trigger can place markers and move the camera at once.
                viewModel.dispatch(BookingMap.Msg.MapReady)
                viewModel.dispatch(BookingMap.Msg.InitMapPosition)
                viewModel.dispatch(BookingMap.Msg.UpdateState)
            }

            // Runs synchronously, before the map arrives. The button stays disabled until a render
            // reaches Expanded.
            binding.closeButton.isEnabled = false
        }
    }

    /**
     * Applies the new state in this order: appearance, sheet text, my-location, markers, the
     * search button, and the close button. Only after that is state replaced, so the marker code
     * still sees the previous state.
     */
    override fun render(newState: BookingMap.State) {
        // Appearance states without a transition of their own
        fun renderStaticAppearance() {
            // Reached for Minimized, ExpandingRequested, Expanded and
            // PreloadingSnapshotsRequested. Only Expanded enables map gestures and back handling.
            // The animated states leave both as they were.
            setMapInteractionEnabled(newState.appearanceState is BookingMap.State.AppearanceState.Expanded)
            backCallback.isEnabled = newState.appearanceState is BookingMap.State.AppearanceState.Expanded
        }

        fun renderMap() {
            when (val appearance = newState.appearanceState) {
                is BookingMap.State.AppearanceState.Expanding -> {
                    // consumeOnce yields the parent view once, so re-renders with the same
                    // Expanding state do not reparent the view again.
                    appearance.expandMap.consumeOnce()?.let { parentView ->
                        expandMap(
                                parentView = parentView,
                                mapBounds = appearance.minimizedMapBoundsInWindow
                        )
                    }
                }

                is BookingMap.State.AppearanceState.Minimizing -> {
                    // consumeOnce yields the bounds once, so the minimize sequence runs only on
                    // the first render of this Minimizing state.
                    appearance.minimizeMap.consumeOnce()?.let { mapBounds ->
                        animateFromFullscreenBackToMinimized(mapBounds)
                    }
                }

                is BookingMap.State.AppearanceState.SlidingDown ->
                    binding.root.animate()
                            .translationY(binding.root.measuredHeight.toFloat())
                            .setDuration(500L)
                            .setInterpolator(pathInterpolator)
                            .start()

                is BookingMap.State.AppearanceState.PreloadingSnapshots -> {
                    // consumeOnce yields the parent view once, so the snapshot preload runs once
                    // per request.
                    appearance.preloadSnapshots.consumeOnce()?.let { parentView ->
                        preloadMapSnapshots(parentView)
                    }
                }

                else -> renderStaticAppearance()
            }
        }

        fun renderBottomSheet() {
            // Uses the focused shop's name and falls back to the first shop. With no focus and no
            // shops the text becomes null.
            binding.locationNameText.text =
                (newState.focusedShop ?: newState.shops.firstOrNull())?.name
        }

        renderMap()
        renderBottomSheet()

        fun renderSearchThisAreaButton() {
            // HiddenAlways and Hidden are handled the same here. Only Visible carries the
            // processing flag.
            val buttonState =
                when (val state = newState.searchThisAreaState) {
                    is BookingMap.SearchThisAreaState.HiddenAlways,
                    is BookingMap.SearchThisAreaState.Hidden ->
                        SearchThisAreaState.Hidden

                    is BookingMap.SearchThisAreaState.Visible ->
                        BookingMapFragment.SearchThisAreaState.Visible(
                                processing = state.isProcessing
                        )
                }

            when (buttonState) {
                is BookingMapFragment.SearchThisAreaState.Hidden ->
                    with(binding.searchThisAreaButton) {
                        // The fade-out runs only from VISIBLE and sets GONE when it ends.
                        // layoutTransition is cleared first, so only the alpha animation runs.
                        if (visibility == View.VISIBLE) {
                            layoutTransition = null
                            binding.searchThisAreaButton.animate()
                                    .alpha(0f)
                                    .setDuration(250L)
                                    .withEndAction { visibility = View.GONE }
                                    .start()
                        }
                    }

                is BookingMapFragment.SearchThisAreaState.Visible ->
                    with(binding) {
                        // From GONE the button is made visible and faded to alpha 1, which also
                        // restores the alpha left at 0 by an earlier fade-out. If it is already
                        // showing, a LayoutTransition is installed so that swapping progress and
                        // text animates.
                        if (searchThisAreaButton.visibility == View.GONE) {
                            searchThisAreaButton.layoutTransition = null
                            searchThisAreaButton.visibility = View.VISIBLE
                            searchThisAreaButton.animate()
                                    .alpha(1f)
                                    .setDuration(250L)
                                    .start()
                        } else {
                            searchThisAreaButton.layoutTransition = LayoutTransition()
                        }

                        // Progress and text are shown in turn: exactly one of them is visible
                        // depending on processing.
                        searchThisAreaProgress.visibility =
                            if (buttonState.processing) View.VISIBLE
                            else View.GONE

                        searchThisAreaText.visibility =
                            if (buttonState.processing) View.GONE
                            else View.VISIBLE

                        // Disable tap if button is processing
                        searchThisAreaButton.isEnabled = !buttonState.processing
                    }
            }
        }

        fun renderMyLocationButton() {
            // The button state changes only after the map is ready, so progress is never shown on
            // a map that is not there yet.
            if (mapReady) {
                binding.myLocationButton.setState(
                        if (newState.geoLocationFetchIsInProgress) CircleIconButton.State.Processing
                        else CircleIconButton.State.Idle
                )
            }
        }

        fun setEnableMyLocation() {
            if (mapReady) {
                googleMap?.let { map ->
                    if (map.isMyLocationEnabled != newState.showCurrentLocation) {
                        try {
                            map.isMyLocationEnabled = newState.showCurrentLocation
                        } catch (ex: Exception) {
                            // Whoops can't show the location, just ignore it then
                        }
                    }
                }
            }
        }

        // Updates markers only when the set of shops with coordinates differs from what the
        // cluster holds, when the focused shop changed since the previous render, or when a
        // one-time camera target arrived. It then decides whether, and with what animation, the
        // camera moves.
        fun renderClusterMarkers() {
            if (mapReady) {
                // The ids of the items already in the cluster. With no cluster manager this is an
                // empty set.
                val renderedShopIds = clusterManager?.algorithm?.items
                    ?.map { it.shop.id }
                    ?.toSet()
                    ?: emptySet()

                // Only shops with coordinates count, matching what the rebuild below can add.
                val nextMarkers = newState.shops
                    .filter { it.latLon != null }
                    .map { it.id }
                    .toSet()

                val currSelectedMarkerId = state?.focusedShop?.id
                val nextSelectedMarkerId = newState.focusedShop?.id

                // consumeOnce() on focusedGeoLocation yields a value at most once per request, so a non-null
                // result means a camera move was asked for in this state only.
                val cameraTarget = newState.focusedGeoLocation?.consumeOnce()
                val sameShopsAreRendered = renderedShopIds == nextMarkers

                // True when both the old and new focus are null. On the first render state is
                // null, so any new focus counts as a change.
                val prevSelectedRendered = currSelectedMarkerId == nextSelectedMarkerId

                if (!sameShopsAreRendered
                    || !prevSelectedRendered
                    || cameraTarget != null
                ) {
                    // If the shop set changed, all items are rebuilt, marking only the focused
                    // shop as selected. A change of selection alone is handled by swapping just
                    // the affected items.
                    if (!sameShopsAreRendered) {
                        // Removes all items from the cluster manager.
                        clusterManager?.clearItems()

                        newState.shops.forEach { shop ->
                            val isSelected =
                                newState.focusedShop?.id == shop.id

                            clusterManager?.apply {
                                val latLon = shop.latLon

                                // Shops without coordinates are skipped, so the cluster can hold
                                // fewer items than newState.shops; the set compared above leaves
                                // them out as well.
                                if (latLon != null) {
                                    val item = ShopMapItem(
                                            position = BookingMapMapper.toLatLng(latLon),
                                            shop = shop,
                                            selected = isSelected,
                                    )

                                    addItem(item)
                                }
                            }
                        }

                        // cluster() is what makes the added items show up on the map.
                        clusterManager?.apply { cluster() }
                    } else if (!prevSelectedRendered) {
                        // Example: the focus moves from A to B with the same shops. A's item is
                        // replaced by an unselected copy at the same position, B's item is removed
                        // and re-added as selected, and cluster() redraws. With a null focus
                        // nothing is re-added as selected.
                        clusterManager
                            ?.algorithm
                            ?.items
                            ?.find { it.selected }
                            ?.apply {
                                clusterManager?.removeItem(this)

                                val updatedOldItem = ShopMapItem(
                                        position = position,
                                        shop = shop,
                                        selected = false,
                                )

                                clusterManager?.addItem(updatedOldItem)
                            }

                        clusterManager
                            ?.algorithm
                            ?.items
                            ?.firstOrNull { shopItem -> shopItem.shop.id == newState.focusedShop?.id }
                            ?.apply {
                                clusterManager?.removeItem(this)
                            }

                        newState.focusedShop?.let { selectedShop ->
                            selectedShop.latLon?.let { latLon ->
                                val item = ShopMapItem(
                                        position = BookingMapMapper.toLatLng(latLon),
                                        shop = selectedShop,
                                        selected = true,
                                )

                                clusterManager?.addItem(item)
                            }
                        }

                        clusterManager?.cluster()
                    }

                    // Counts markers actually drawn on the map. With no cluster manager this is
                    // false.
                    val clusterIsEmpty =
                        clusterManager
                            ?.markerCollection
                            ?.markers
                            ?.isEmpty()
                            ?: false

                    // Only a target from this render, with its shops unchanged and focus
                    // unchanged, reaches this point without a rebuild, and that still moves the
                    // camera.
                    if (clusterIsEmpty ||
                        !sameShopsAreRendered ||
                        newState.focusedShop != null && !prevSelectedRendered ||
                        cameraTarget != null
                    ) {
                        // Example: with nothing drawn, or with no focus and no target, the first
                        // shop is shown. With a focus B and a target T, B is passed together with
                        // T. With a target but no focus, null is passed together with the target.
                        val shopToShow =
                            if (clusterIsEmpty ||
                                newState.focusedShop == null && cameraTarget == null
                            ) newState.shops.firstOrNull()
                            else newState.focusedShop

                        googleMap?.apply {
                            val cluster = clusterManager

                            // The camera jumps without animation while the map is minimized,
                            // waiting to expand, or preloading snapshots. In every other state it
                            // animates.
                            val mapMoveAnimMode =
                                when (newState.appearanceState) {
                                    is BookingMap.State.AppearanceState.Minimized ->
                                        MapMoveAnimMode.NO_ANIM

                                    is BookingMap.State.AppearanceState.ExpandingRequested ->
                                        MapMoveAnimMode.NO_ANIM

                                    is BookingMap.State.AppearanceState.Expanding ->
                                        MapMoveAnimMode.ANIM_DEFAULT

                                    is BookingMap.State.AppearanceState.Expanded ->
                                        MapMoveAnimMode.ANIM_DEFAULT

                                    is BookingMap.State.AppearanceState.Minimizing ->
                                        MapMoveAnimMode.ANIM_DEFAULT

                                    is BookingMap.State.AppearanceState.SlidingDown ->
                                        MapMoveAnimMode.ANIM_DEFAULT

                                    // Preloading snapshots for performance improvement
                                    // don't show any map transition
                                    is BookingMap.State.AppearanceState.PreloadingSnapshotsRequested,
                                    is BookingMap.State.AppearanceState.PreloadingSnapshots ->
                                        MapMoveAnimMode.NO_ANIM
                                }

                            // OnMapMoveFinished is sent from the callback that
                            // moveMapCameraToLocation receives.
                            moveMapCameraToLocation(cluster, shopToShow, cameraTarget, mapMoveAnimMode) {
                                viewModel.dispatch(BookingMap.Msg.OnMapMoveFinished)
                            }
                        }
                    }
                }
            }
        }

        // The my-location layer and button are updated before the markers. Each of them does
        // nothing until mapReady is true.
        setEnableMyLocation()
        renderMyLocationButton()
        renderClusterMarkers()

        renderSearchThisAreaButton()

        with(newState.appearanceState) {
            // The close button is enabled only in Expanded. Every other state, including the
            // animated ones, disables it.
            binding.closeButton.isEnabled =
                when (this) {
                    is BookingMap.State.AppearanceState.Minimized ->
                        false

                    is BookingMap.State.AppearanceState.ExpandingRequested ->
                        false

                    is BookingMap.State.AppearanceState.Minimizing ->
                        false

                    is BookingMap.State.AppearanceState.Expanding ->
                        false

                    is BookingMap.State.AppearanceState.Expanded ->
                        true

                    is BookingMap.State.AppearanceState.SlidingDown ->
                        false

                    is BookingMap.State.AppearanceState.PreloadingSnapshotsRequested,
                    is BookingMap.State.AppearanceState.PreloadingSnapshots ->
                        false
                }
        }

        state = newState
    }

    /**
     * Runs in lifecycleScope, so it is cancelled with the fragment lifecycle. The root view is
     * moved into parentView, the minimized map is captured if possible, the live map and controls
     * are shown with gestures enabled, and then OnMapExpanded is reported. mapBounds is not read
     * here.
     */
    private fun expandMap(parentView: ViewGroup, mapBounds: MapBounds) {
        lifecycleScope.launch {
            val me = requireView()
            // The root must have a parent, or this cast throws. It also has to be removed before
            // addView, because a view can have only one parent.
            minimizedModeParentView = me.parent as ViewGroup
            minimizedModeParentView?.removeView(me)
            parentView.addView(me)
            if (canTakeSnapshot()) {
                // The snapshot arrives later through the callback, so minimizedSnapshot can still
                // hold the old bitmap when OnMapExpanded is sent.
                googleMap?.snapshot { bitmap -> minimizedSnapshot = bitmap }
            }
            // Removes the bottom container's margins so it spans the full-screen parent.
            resetMargins(binding.bottomContainer)
            showLiveMap(true)
            setCloseButtonVisible(true)
            setLocationNameVisible(true)
            setBottomContainerVisible(true)
            setMapInteractionEnabled(true)
            viewModel.dispatch(BookingMap.Msg.OnMapExpanded)
        }
    }

    /**
     * The reverse of expandMap: it locks the map, fades out the controls, captures the expanded
     * map, switches to the snapshot view, and returns the root to the remembered parent. If no
     * parent was remembered, the view ends detached.
     */
    private fun animateFromFullscreenBackToMinimized(mapBounds: MapBounds) {
        lifecycleScope.launch {
            setMapInteractionEnabled(false)
            setCloseButtonVisible(false)
            setLocationNameVisible(false)
            setBottomContainerVisible(false)
            if (canTakeSnapshot()) {
                googleMap?.snapshot { bitmap -> expandedSnapshot = bitmap }
            }
            showLiveMap(false)
            val me = requireView()
            (me.parent as? ViewGroup)?.removeView(me)
            minimizedModeParentView?.addView(me)
            minimizedModeParentView = null
            viewModel.dispatch(BookingMap.Msg.OnMapMinimized)
        }
    }

    /**
     * Records where the map will live while minimized and captures a minimized snapshot. The view
     * is not moved.
     */
    private fun preloadMapSnapshots(parentView: ViewGroup) {
        lifecycleScope.launch {
            minimizedModeParentView = parentView
            if (canTakeSnapshot()) {
                googleMap?.snapshot { bitmap -> minimizedSnapshot = bitmap }
            }
        }
    }

    /**
     * A snapshot is attempted only with a view that is at least RESUMED, a visible MapView, an
     * activity that is not finishing, and a ready map. Otherwise this returns false and no
     * snapshot is requested.
     */
    private fun canTakeSnapshot(): Boolean {
        if (view != null
            && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            && binding.mapView.visibility == View.VISIBLE
        ) {
            val activity = activity
            if (activity != null && !activity.isFinishing && googleMap != null) {
                return true
            }
        }
        return false
    }

    // Swaps the static snapshot for the live map and back
    private fun showLiveMap(visible: Boolean) {
        binding.mapSnapshot.visibility = if (!visible) View.VISIBLE else View.GONE
        // The live map is hidden by alpha only, so its visibility stays VISIBLE and it keeps its
        // layout, which canTakeSnapshot relies on.
        binding.mapView.alpha = if (visible) 1f else 0f
    }

    private fun setCloseButtonVisible(visible: Boolean) {
        // The background and the button fade together over 200 ms. Only alpha changes here, and
        // whether the button is enabled comes from render.
        binding.closeButtonBackground.animate()
                .alpha(if (visible) 1f else 0f)
                .setDuration(200L)
                .start()
        binding.closeButton.animate()
                .alpha(if (visible) 1f else 0f)
                .setDuration(200L)
                .start()
    }

    private fun setBottomContainerVisible(visible: Boolean) {
        val container = binding.bottomContainer
        // Set VISIBLE before a fade-in starts and GONE only after a fade-out ends, so the
        // container never vanishes mid-fade.
        container.animate()
                .alpha(if (visible) 1f else 0f)
                .setDuration(200L)
                .withStartAction { if (visible) container.visibility = View.VISIBLE }
                .withEndAction { if (!visible) container.visibility = View.GONE }
                .start()
    }

    private fun setLocationNameVisible(visible: Boolean) {
        binding.locationNameText.animate()
                .alpha(if (visible) 1f else 0f)
                .setDuration(200L)
                .start()
    }

    private fun resetMargins(layout: FrameLayout) {
        // Assumes the container's layout params are MarginLayoutParams. Assigning them back makes
        // the new margins take effect.
        val params = layout.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = 0
        params.marginEnd = 0
        params.topMargin = 0
        params.bottomMargin = 0
        layout.layoutParams = params
    }

    /**
     * All calls are null-safe, so before the map is ready only the stored listeners matter and
     * nothing else happens.
     */
    private fun setMapInteractionEnabled(enabled: Boolean) {
        clusterRenderer?.setSelectedMarkerClickable(enabled)

        googleMap?.uiSettings?.apply {
            isZoomGesturesEnabled = enabled
            isCompassEnabled = enabled
            isScrollGesturesEnabled = enabled
            isScrollGesturesEnabledDuringRotateOrZoom = enabled
        }

        /*
         * Disable state for cluster views.
         * So selected shop larger point has no tap listener.
         */
        clusterManager?.run {
            setOnClusterClickListener(
                    if (enabled) clusterClickListener
                    else inactiveListener
            )

            setOnClusterItemClickListener(
                    if (enabled) markerClickListener
                    else inactiveListener
            )
        }

        // When enabled, the ClusterManager itself receives marker clicks and routes them to the
        // cluster and item listeners above. When disabled, inactiveListener takes them.
        googleMap?.setOnMarkerClickListener(
                if (enabled) clusterManager
                else inactiveListener
        )
        // An enabled map has no click handler of its own. A disabled one sends map taps to
        // inactiveListener.
        googleMap?.setOnMapClickListener(if (enabled) null else inactiveListener)
    }

    // Where the map stands in the window, which an expanded map shrinks back to.
    private fun boundsInWindow(): MapBounds {
        val location = IntArray(2)
        binding.root.getLocationInWindow(location)
        // Built from the root's window position and size. Example: a view at (16, 400), sized 328
        // by 200, gives 16, 400, 344, 600.
        return MapBounds(location[0], location[1], location[0] + binding.root.width, location[1] + binding.root.height)
    }

    companion object
}
