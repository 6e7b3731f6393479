/*
 * Adds a top offset of space pixels to every item but the first.
 */
package com.privovik.squireui.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space pixels between a vertical list's items.
 */
class LinearSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position -1, which a view being removed returns, also gets no offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = space
    }
}
