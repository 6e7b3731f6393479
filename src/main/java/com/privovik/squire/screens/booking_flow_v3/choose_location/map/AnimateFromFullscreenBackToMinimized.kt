/*
 * Shrinks the fullscreen map back into its minimized slot by animating a still screenshot rather
 * than the live map, with the snapshot container's margins growing from zero to the target offsets
 * over 300 ms. After the animation is awaited, the fragment view is hidden, its margins reset and
 * it is moved into the stored minimized parent, and the overlay only returns once the map loads or
 * 300 ms pass.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.FrameLayout
import com.privovik.common.utils.hide
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.MapBounds
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.awaitMapLoaded
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.takeScreenshot
import com.privovik.squireui.utils.awaitAnimation
import kotlin.math.roundToInt
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

// Handle taking a snapshot of the map and performing the animation around it
suspend fun BookingMapFragment.animateFromFullscreenBackToMinimized(fromLocInWindow: MapBounds) {
    // When not ready, no screenshot is taken and expandedSnapshot keeps whatever value it held
    // before, which is what gets shown below.
    if(!isReadyForMapUpdates()) {
        Timber.e("awaitSnapshot called when not resumed")
    } else {
        expandedSnapshot = this@animateFromFullscreenBackToMinimized.googleMap?.takeScreenshot()
    }

    binding.snapshotImage.setImageBitmap(expandedSnapshot)

    setMapOverlayVisible(false)
    // The root view's size stands for the window, so the right and bottom offsets become distances
    // in from the window's right and bottom edges.
    val windowHeight = requireView().rootView.height
    val windowWidth = requireView().rootView.width
    val startLeft = fromLocInWindow.offsetLeft
    // For example, a window 1080 px wide with offsetRight 1000 gives an end margin of 80.
    val startRight = windowWidth - fromLocInWindow.offsetRight
    val startTop = fromLocInWindow.offsetTop
    val startBottom = windowHeight - fromLocInWindow.offsetBottom
    val anim = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300
        interpolator = pathInterpolator
    }
    fun updateSnapshotLayout(animation: ValueAnimator) {
        val interpolatedRatio = animation.animatedValue as Float

        val layoutParams = binding.mapSnapshotContainer.layoutParams as FrameLayout.LayoutParams
        layoutParams.apply {
            // Margins scale linearly with the interpolated value: at 0.5 a startLeft of 40 gives
            // marginStart 20, and at 1 the full offsets apply.
            marginStart = (startLeft * interpolatedRatio).roundToInt()
            marginEnd = (startRight * interpolatedRatio).roundToInt()
            topMargin = (startTop * interpolatedRatio).roundToInt()
            bottomMargin = (startBottom * interpolatedRatio).roundToInt()
        }
        binding.mapSnapshotContainer.layoutParams = layoutParams
    }
    fun onAnimationStart() {
        animateOverlays(false)
        animateContainerFade(false)
    }
    // Update snapshot image position based on animation interpolation
    anim.addUpdateListener(::updateSnapshotLayout)
    anim.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) = onAnimationStart()
        override fun onAnimationEnd(animation: Animator?) {}
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    })

    anim.start()
    anim.awaitAnimation()

    val me = requireView()
    me.hide()
    binding.mapSnapshotContainer.resetMargins()
    binding.minimizedContainer.resetMargins()
    minimizedModeParentView?.let { parent ->
        (me.parent as? ViewGroup)?.removeView(me)
        parent.addView(me)
    }

    minimizedModeParentView = null
    setMapInteractionEnabled(false)

    animateTitleAlpha(true)
    postMsg(BookingMap.Msg.OnMapMinimized)
    // Give the map up to 300 ms to finish loading before the overlay is shown again.
    withTimeoutOrNull(300) {
        googleMap?.awaitMapLoaded()
    }

    setMapOverlayVisible(true)
}
