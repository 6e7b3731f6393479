/*
 * Extends AppBarLayout so that, when the styled lift-on-scroll attribute is set, its lifted state
 * follows whether a scrolling view inside the parent CoordinatorLayout can still scroll upward.
 * Every constructor inflates and installs a state list animator, which the setStateListAnimator
 * override caches so setLiftOnScroll can reinstall it after removing it. setLiftedState asks
 * canScrollUp, which finds the scroller through findScrollingChild and falls back to the requested
 * state when none is found. Without the attribute, both lift overrides defer to AppBarLayout.
 */
package com.google.android.material.appbar

import android.animation.AnimatorInflater
import android.animation.StateListAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.NestedScrollingChild
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.privovik.squireui.R

class SquireAppBarLayout : AppBarLayout {
    companion object {
        /**
         * Zero serves both as the no-default-style value for obtainStyledAttributes and as the
         * starting depth for findScrollingChild.
         */
        const val DEFAULT_VALUE: Int = 0;

        // Searches the view tree, a few levels deep, for the view whose scroll position decides the lifted state.
        fun findScrollingChild(layout: SquireAppBarLayout, v: View, n: Int): View? {
            if (v is NestedScrollingChild) {
                return v
            }
            // Depth starts at 0, so the children of views down to depth 5 are searched; a view
            // reached at depth 6 is only tested itself.
            if (n > 5 || v !is ViewGroup) {
                return null
            }
            // Direct children are checked first and must be visible and have nested scrolling
            // enabled; the recursive pass below accepts any NestedScrollingChild, whatever its visibility.
            v.children.filter { it.visibility == View.VISIBLE }
                .filter { it is NestedScrollingChild }.filter { it.isNestedScrollingEnabled }
                .firstOrNull()
                ?.let { return it }
            // children is a lazy Sequence, so the recursion stops at the first child subtree that
            // yields a match.
            v.children.mapNotNull { findScrollingChild(layout, it, n + 1); }.firstOrNull()
                ?.let { return it }
            return null
        }
    }

    /**
     * Stays false unless the layout sets the attribute at styleable index 0, and while false both
     * lift overrides pass straight through.
     */
    private var liftOnScrollEnabled: Boolean = false

    constructor(context: Context) : super(context) {
        val stateListAnimator =
            AnimatorInflater.loadStateListAnimator(context, R.animator.appbar_state_list_animator)
        setStateListAnimator(stateListAnimator)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val stateListAnimator =
            AnimatorInflater.loadStateListAnimator(context, R.animator.appbar_state_list_animator)
        setStateListAnimator(stateListAnimator)

        val attrs = attributeSet
            ?: return

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SquireAppBarLayout,
            DEFAULT_VALUE,
            DEFAULT_VALUE,
        )
        liftOnScrollEnabled = typedArray.getBoolean(0, liftOnScrollEnabled)
        typedArray.recycle()
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        val stateListAnimator =
            AnimatorInflater.loadStateListAnimator(context, R.animator.appbar_state_list_animator)
        setStateListAnimator(stateListAnimator)

        val attrs = attributeSet
            ?: return

        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SquireAppBarLayout, 0, 0)
        liftOnScrollEnabled = typedArray.getBoolean(0, liftOnScrollEnabled)
        typedArray.recycle()
    }

    private var stateListAnimator: StateListAnimator? = null

    override fun setLiftedState(lifted: Boolean, animated: Boolean): Boolean {
        return when (liftOnScrollEnabled) {
            true -> {
                // The scroll position overrides the caller's value: a list scrolled 100px down
                // reports true, so the bar lifts even when lifted is false. A null result (no
                // CoordinatorLayout parent, or no scroller) keeps the caller's value.
                val scrollUp = canScrollUp()
                val value = scrollUp
                    ?: lifted
                super.setLiftedState(value, animated)
            }

            else -> super.setLiftedState(lifted, animated);
        }
    }

    fun canScrollUp(): Boolean? {
        val coordinatorLayout = parent as? CoordinatorLayout
            ?: return null

        val childScrollView = findScrollingChild(this, coordinatorLayout, DEFAULT_VALUE)
            ?: return null

        return childScrollView.canScrollVertically(-1)
    }

    override fun setLiftOnScroll(liftOnScroll: Boolean) {
        when (liftOnScrollEnabled) {
            true -> {
                // Only a change is acted on, so passing the current value again does nothing.
                if (isLiftOnScroll != liftOnScroll) {
                    if (liftOnScroll) {
                        super.setStateListAnimator(stateListAnimator);
                        super.setLiftOnScroll(true);
                        setLiftedState(canScrollUp() ?: isLifted, true);
                    } else {
                        // Calling super here bypasses the override below, so the cached animator
                        // is kept for the enabling branch to reinstall.
                        super.setStateListAnimator(null);
                        super.setLiftedState(false, true);
                        super.setLiftOnScroll(false);
                        setElevation(0.0f);
                    }
                }
            }

            else -> super.setLiftOnScroll(liftOnScroll);
        }
    }

    override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        super.setStateListAnimator(stateListAnimator)
        this.stateListAnimator = stateListAnimator
    }
}
