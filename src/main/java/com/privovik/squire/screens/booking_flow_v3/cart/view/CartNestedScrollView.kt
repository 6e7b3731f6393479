/*
 * A NestedScrollView whose scrolling can be switched off at runtime. While enabled, it stops
 * ancestors from intercepting once a drag moves. While disabled, it neither intercepts nor
 * consumes touches and asks its ancestors not to intercept either.
 */
package com.privovik.squire.screens.booking_flow_v3.cart.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * Nested scroll view whose scrolling can be turned off with the [scrollEnabled] flag
 */
class CartNestedScrollView : NestedScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var scrollEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Sets the disallow-intercept flag on this view and its ancestors, so no enclosing
            // container takes over the gesture while scrolling is off.
            requestDisallowInterceptTouchEvent(true)
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollEnabled) {
            // On a move, the parent is told not to intercept, so an outer scrolling container does
            // not steal the drag.
            if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            super.onTouchEvent(ev)
        } else {
            requestDisallowInterceptTouchEvent(true)
            false
        }
    }

}
