/*
 * Expands the map from its minimized slot into a new parent by animating a snapshot image instead
 * of the live map. It takes a snapshot, moves the fragment's view under newParentView and pins the
 * snapshot container with margins that match the old bounds. After layout it takes a second
 * snapshot at the new size and animates the margins to zero. Snapshots are cached in
 * minimizedSnapshot and expandedSnapshot, so later calls skip the load waits.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.view.updateLayoutParams
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.utils.detachFromParent
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.MapBounds
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.takeSnapshot
import com.privovik.squireui.utils.awaitLayout
import logging.Logger
import kotlin.math.roundToInt
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun BookingMapFragment.runExpandMap(
    newParentView: ViewGroup,
    minimizedMapBoundsInWindow: MapBounds,
) {
    // first awaiting for snapshot + setup minimized location
    if (minimizedSnapshot == null) {
        // Waits at most 50 ms. A timeout or a missing map gives null, which leaves the snapshot
        // unset, so the image below may be empty.
        val mapLoaded = withTimeoutOrNull(50L) {
            preloadMapSnapshotsLoad()
        }
        if (mapLoaded == null || !isReadyForMapUpdates) {
            Logger.e("awaitSnapshot called when not resumed")
        } else {
            val snapshot = googleMap?.takeSnapshot()
            minimizedSnapshot = snapshot
        }
    }

    binding.mapSnapshotImage.setImageBitmap(minimizedSnapshot)
    setMapOverlayVisible(false)

    val ourParentView = requireView()
    val ourCurrentParentView = ourParentView.parent as ViewGroup
    // Saved before detaching, because after this step the parent becomes newParentView.
    minimizedModeParentView = ourCurrentParentView

    ourParentView.detachFromParent()
    newParentView.addView(ourParentView)

    val rootView = ourParentView.rootView
    val rootHeight = rootView.height
    val rootWidth = rootView.width

    // Each margin is the minimized map's distance from a window edge. For example, right bounds of
    // 900 in a 1080-wide root give marginEnd 180.
    val expandedBoundsStart: Int = minimizedMapBoundsInWindow.left
    val expandedBoundsEnd: Int = rootWidth - minimizedMapBoundsInWindow.right
    val expandedBoundsTop: Int = minimizedMapBoundsInWindow.top
    val expandedBoundsBottom: Int = rootHeight - minimizedMapBoundsInWindow.bottom

    val expandableFrameLayout = binding.mapSnapshotContainer
    expandableFrameLayout.updateLayoutParams<FrameLayout.LayoutParams> {
        marginStart = expandedBoundsStart
        marginEnd = expandedBoundsEnd
        topMargin = expandedBoundsTop
        bottomMargin = expandedBoundsBottom
    }

    // waiting until re-drawing of parent
    binding.mapView.awaitLayout()

    // awaiting for snapshot and then animating it
    if (expandedSnapshot == null) {
        // Here the wait may last up to 200 ms, with the same null handling as the first snapshot.
        val mapLoaded = withTimeoutOrNull(200L) {
            preloadMapLoadedCheck2()
        }
        if (mapLoaded == null || !isReadyForMapUpdates) {
            Logger.e("awaitSnapshot called when not resumed")
        } else {
            val snapshot = googleMap?.takeSnapshot()
            expandedSnapshot = snapshot
        }
    }

    binding.mapSnapshotImage.setImageBitmap(expandedSnapshot)
    var isMapLoadedAndWaitingForSnapshotShowed = true

    // Delta runs from 1 to 0 and scales every margin down. At delta 0.5 a start margin of 40
    // becomes 20, and at 0 the container fills its parent.
    val expandedTransitionAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 300
        interpolator = pathInterpolator

        addUpdateListener {
            val delta = it.animatedValue as Float
            binding.mapSnapshotContainer.updateLayoutParams<FrameLayout.LayoutParams> {
                marginStart = (expandedBoundsStart * delta).roundToInt()
                marginEnd = (expandedBoundsEnd * delta).roundToInt()
                topMargin = (expandedBoundsTop * delta).roundToInt()
                bottomMargin = (expandedBoundsBottom * delta).roundToInt()
            }

            // The fade starts once 60% of the scaling has passed. The flag keeps it from being
            // triggered again on later frames.
            if (delta < 0.4f && isMapLoadedAndWaitingForSnapshotShowed) {
                animateContainerFade(true)
                isMapLoadedAndWaitingForSnapshotShowed = false
            }
        }
        doOnStart {
            animateContainerFade(false)
            setAppearance(BottomSheetAppearance.HIDDEN)
        }
        // The minimized-mode flag and the sheet hiding change only after the animation has
        // finished.
        doOnEnd {
            isMinimizedModeEnabled = true
            setBottomSheetVisible(false)
        }
    }

    expandedTransitionAnimator.start()
}
