/*
 * A bottom sheet behavior that leaves pre-scroll to the sheet's scrolling content. It delegates
 * flings and the start and stop of nested scrolls to SquireBottomSheetBehavior. Because
 * onNestedPreScroll never fills consumed, the sheet takes none of dy before the content scrolls.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.logic

import android.content.Context
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.privovik.squireui.utils.dpToPx

import kotlin.math.roundToInt

/**
 * SquireBottomSheetBehavior for a bottom sheet whose content scrolls on its own; the sheet does not consume
 * pre-scroll events.
 */
class NestedScrollingBottomSheetBehavior<V : ViewGroup>(context: Context) : SquireBottomSheetBehavior<V>(
    context
) {

    private val scaledDistancePixels = 42f.dpToPx(context.resources).roundToInt()
    private val minVelocityPixels = ViewConfiguration.get(context).scaledMinimumFlingVelocity

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        type: Int
    ) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    /**
     * Leaving consumed untouched reports zero consumption, so the content, not the sheet, handles
     * every pre-scroll delta.
     */
    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // pre-scroll is left entirely to the scrolling content
    }

    /**
     * Accepts a nested scroll exactly when the superclass does.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    /**
     * Holds a pair of callbacks that each take an Int, named for scrolls of the content upward and
     * downward.
     */
    data class NestedScrollActions<V : ViewGroup>(
        val onOutsideContentScrolledUp: (Int) -> Unit,
        val onOutsideContentScrolledDown: (Int) -> Unit
    )
}
