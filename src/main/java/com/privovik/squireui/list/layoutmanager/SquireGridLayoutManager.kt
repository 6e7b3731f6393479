/*
 * Grid layout manager whose scrolling can be turned off at runtime. While scrollingEnabled is
 * false, both scroll checks report false; otherwise each check returns what the grid itself
 * reports for its orientation.
 */
package com.privovik.squireui.list.layoutmanager

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

class SquireGridLayoutManager : GridLayoutManager {
    /**
     * Every scroll check reads this flag. It starts true, so the manager acts as a plain grid
     * until a caller turns it off.
     */
    var scrollingEnabled: Boolean = true

    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    constructor(context: Context,
                attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, spanCount: Int, orientation: Int,
                reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout)

    override fun canScrollHorizontally(): Boolean {
        return scrollingEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return scrollingEnabled && super.canScrollVertically()
    }
}
