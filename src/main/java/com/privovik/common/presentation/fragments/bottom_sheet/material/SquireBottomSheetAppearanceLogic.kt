package com.privovik.common.presentation.fragments.bottom_sheet.material

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.LayoutInfo
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import kotlin.math.abs

/**
 * Places the sheet by its appearances: each appearance gives the height shown above the parent's
 * bottom edge, and the sheet settles to the requested one, or after a gesture to the one nearest
 * in the gesture's direction. Appearance callbacks hear the slides between appearances and the
 * appearance reached.
 */
class SquireBottomSheetAppearanceLogic(val behavior: SquireBottomSheetBehavior<*>) {

    /**
     * FromDrag makes applyAppearance drop the pending appearance and settle by the release
     * velocity instead.
     */
    enum class ApplySource {
        FromDrag,
        Other
    }

    var allAppearances: List<BottomSheetAppearance> = emptyList()

    /**
     * The appearance the sheet rests on.
     */
    var currentAppearance: BottomSheetAppearance? = null

    /**
     * The appearance asked for and not reached yet; it is applied at the next layout.
     */
    var pendingAppearance: BottomSheetAppearance? = null

    /**
     * Set after a state restore, so the next appearance is put in place without animation.
     */
    var isRestored = false

    /**
     * Set by measureChild and cleared by reset; while it is null, nothing is applied and no slide
     * is reported.
     */
    private var layoutInfo: LayoutInfo? = null

    /**
     * The appearance being settled to; null while the sheet rests.
     */
    private var targetAppearance: BottomSheetAppearance? = null

    /**
     * Whether the target was asked for rather than chosen by a gesture; passed on to
     * onAppearanceChanged.
     */
    private var targetRequested = false

    init {
        behavior.callbacks.add(object : MaterialBottomSheetBehavior.BottomSheetCallback() {
            // State changes come through SquireBottomSheetBehavior.dispatchStateChanged.
            override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                onPositionChanged(bottomSheet.top)
            }

            override fun onLayoutChanged(bottomSheet: View) {
                val pending = pendingAppearance ?: return
                // A settle toward the pending appearance goes on; an enter can wait to be started.
                if (targetAppearance == pending && behavior.state == MaterialBottomSheetBehavior.STATE_SETTLING) return
                if (behavior.postponeEnterTransition) return
                applyAppearance(bottomSheet, 0f, ApplySource.Other)
            }
        })
    }

    fun reset() {
        // What the sheet showed is asked for again, so it comes back at the next layout.
        pendingAppearance = pendingAppearance ?: currentAppearance
        currentAppearance = null
        targetAppearance = null
        layoutInfo = null
    }

    /**
     * Measures the sheet to the tallest appearance's content. Returns false without appearances,
     * so the parent measures the sheet.
     */
    fun measureChild(
        parent: CoordinatorLayout,
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        hasAppearances: Boolean
    ): Boolean {
        if (!hasAppearances) return false
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
        val widthSpec = ViewGroup.getChildMeasureSpec(
            parentWidthMeasureSpec,
            parent.paddingLeft + parent.paddingRight + lp.leftMargin + lp.rightMargin + widthUsed,
            lp.width
        )
        // The unspecified height lets the content take its own height, which the appearances'
        // offsets are worked from.
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val insets = ViewCompat.getRootWindowInsets(parent)?.getInsets(WindowInsetsCompat.Type.systemBars())
        val info = LayoutInfo(
            parentHeight = behavior.parentHeight,
            systemInsetsTop = insets?.top ?: 0,
            systemInsetsBottom = insets?.bottom ?: 0,
            // Nothing reserves space under the sheet's content.
            bottomReservedSpace = 0,
            childWrapContentHeight = child.measuredHeight
        )
        // With offsets of 300 and 800, the sheet is measured exactly 800 tall, so every appearance
        // fits.
        val height = allAppearances.maxOf { it.calculateOffset(info) } + info.bottomReservedSpace
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

        val oldInfo = layoutInfo
        layoutInfo = info
        // A sheet at rest follows its appearance to the new height, at the next layout.
        val current = currentAppearance
        // The first measure does not count, since there is no earlier info to differ from. A
        // settling sheet keeps its target.
        if (oldInfo != null && oldInfo != info && current != null && targetAppearance == null) {
            behavior.fallbackPeekHeight = current.calculateHeight(info)
        }
        return true
    }

    /**
     * Settles the sheet to the pending appearance, or to the one the gesture of the given
     * velocity (positive downward) points at. Returns whether a settle was started.
     */
    fun applyAppearance(view: View, velocity: Float, source: ApplySource): Boolean {
        val info = layoutInfo ?: return false
        // A released drag settles by the gesture, not by what was asked before.
        val requested = if (source == ApplySource.FromDrag) null else pendingAppearance
        if (source == ApplySource.FromDrag) pendingAppearance = null
        // Shown height is measured from the parent's bottom: a parent height of 2000 with the top
        // at 1400 shows 600.
        val target = requested ?: nearestAppearance(info.parentHeight - view.top, velocity, info) ?: return false
        targetAppearance = target
        targetRequested = requested != null

        val height = target.calculateHeight(info)
        behavior.fallbackPeekHeight = height
        // An appearance of height 0 hides the sheet.
        val state = if (height == 0) {
            MaterialBottomSheetBehavior.STATE_HIDDEN
        } else {
            MaterialBottomSheetBehavior.STATE_COLLAPSED
        }
        // A restore skips the animation of one apply only.
        val animate = !isRestored
        isRestored = false
        val settling = behavior.startSettling(view, state, height, animate)
        // When the sheet is already at the height, it settles at once, so the callbacks still hear
        // the appearance reached.
        if (!settling) onSettled()
        return settling
    }

    private fun nearestAppearance(shown: Int, velocity: Float, info: LayoutInfo): BottomSheetAppearance? {
        // Appearances that show nothing are out of reach while the sheet may not be hidden.
        val candidates = allAppearances.filter { behavior.hideable || it.calculateHeight(info) > 0 }
            .ifEmpty { allAppearances }
        val inDirection = when {
            // A downward fling takes the tallest appearance below the shown height, an upward one
            // the lowest above it. With none that way, the nearest is taken.
            velocity > SIGNIFICANT_VELOCITY ->
                candidates.filter { it.calculateHeight(info) < shown }.maxByOrNull { it.calculateHeight(info) }
            velocity < -SIGNIFICANT_VELOCITY ->
                candidates.filter { it.calculateHeight(info) > shown }.minByOrNull { it.calculateHeight(info) }
            else -> null
        }
        // Showing 600 with appearances of 300 and 800, a slow release goes to 800, which is 200
        // away against 300.
        return inDirection ?: candidates.minByOrNull { abs(it.calculateHeight(info) - shown) }
    }

    /**
     * Tells the appearance callbacks how far the sheet, with its top at top, has slid from the
     * appearance it rests on toward the target or the next appearance in the way.
     */
    fun onPositionChanged(top: Int) {
        val info = layoutInfo ?: return
        val from = currentAppearance ?: return
        val shown = info.parentHeight - top
        val fromHeight = from.calculateHeight(info)
        // Resting exactly on its appearance, the sheet has no slide to report.
        if (shown == fromHeight && targetAppearance == null) return
        // Without a target, the neighbour in the direction of movement is the slide's end.
        val to = targetAppearance?.takeIf { it != from } ?: if (shown > fromHeight) {
            allAppearances.filter { it.calculateHeight(info) > fromHeight }.minByOrNull { it.calculateHeight(info) }
        } else {
            allAppearances.filter { it.calculateHeight(info) < fromHeight }.maxByOrNull { it.calculateHeight(info) }
        } ?: return
        val toHeight = to.calculateHeight(info)
        if (toHeight == fromHeight) return
        // From 300 to 800 with 550 shown gives 0.5. Moving past either end is clamped to 0 or 1.
        val slideOffset = ((shown - fromHeight).toFloat() / (toHeight - fromHeight)).coerceIn(0f, 1f)
        // The callbacks are called over a copy, so one may change the list while being told.
        behavior.appearanceCallbacks.toList().forEach { it.onAppearanceSlide(from, to, slideOffset) }
    }

    /**
     * A settled state ends the settle toward the target appearance.
     */
    fun onStateChanged(state: Int) {
        if (state == MaterialBottomSheetBehavior.STATE_DRAGGING || state == MaterialBottomSheetBehavior.STATE_SETTLING) {
            return
        }
        onSettled()
    }

    private fun onSettled() {
        val target = targetAppearance ?: return
        targetAppearance = null
        // A different appearance asked for during the settle stays pending.
        if (pendingAppearance == target) pendingAppearance = null
        // A settle cut short still ends at the target.
        val view = behavior.viewRef?.get()
        val info = layoutInfo
        if (view != null && info != null) {
            // With a parent height of 2000 and a target of 600, the top is put at 1400 whatever
            // the scroller reached.
            ViewCompat.offsetTopAndBottom(view, info.parentHeight - target.calculateHeight(info) - view.top)
        }
        currentAppearance = target
        behavior.appearanceCallbacks.toList().forEach { it.onAppearanceChanged(target, targetRequested) }
    }

    private companion object {
        // Pixels per second; a faster release goes on to the next appearance in its direction.
        const val SIGNIFICANT_VELOCITY = 500
    }
}
