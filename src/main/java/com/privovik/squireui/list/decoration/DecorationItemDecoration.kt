/*
 * Acts on each child's decorations in two passes. getItemOffsets adds gap sizes to the item's
 * offsets. onDraw, which runs before the children draw, paints rounded shapes and bottom dividers
 * within each child's bounds. Both passes read decorations through decorationsOf, which yields
 * nothing unless the child has a position in a SquireListAdapter.
 */
package com.privovik.squireui.list.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import com.privovik.squireui.list.SquireListAdapter
import com.privovik.squireui.list.decoration.divider.BottomDivider
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.LeftGap
import com.privovik.squireui.list.decoration.gap.RightGap
import com.privovik.squireui.list.decoration.gap.TopGap
import com.privovik.squireui.list.decoration.shape.RoundedShape

/**
 * Lays out and draws the decorations of a SquireRecyclerView's items: gaps become offsets, shapes
 * are filled behind the item and dividers drawn under it.
 */
class DecorationItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * One Paint and one RectF are reused for every child and shape, so each draw sets them afresh.
     */
    private val bounds = RectF()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val resources = parent.resources
        // Gaps add onto earlier ones, so two TopGaps with 8px and 16px dimens give a 24px top
        // offset. Other decoration kinds add nothing here.
        decorationsOf(view, parent).forEach {
            when (it) {
                is TopGap -> outRect.top += resources.getDimensionPixelSize(it.size)
                is BottomGap -> outRect.bottom += resources.getDimensionPixelSize(it.size)
                is LeftGap -> outRect.left += resources.getDimensionPixelSize(it.size)
                is RightGap -> outRect.right += resources.getDimensionPixelSize(it.size)
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val context = parent.context
        parent.children.forEach { view ->
            bounds.set(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
            // Adding the child's translation makes the shape follow a child that is moved by
            // translation.
            bounds.offset(view.translationX, view.translationY)
            decorationsOf(view, parent).forEach {
                when (it) {
                    is RoundedShape.All -> {
                        paint.color = it.color.resolve(context)
                        val radius = context.resources.getDimension(it.radius)
                        canvas.drawRoundRect(bounds, radius, radius, paint)
                    }
                    is BottomDivider -> {
                        paint.color = it.color.resolve(context)
                        val height = context.resources.getDimension(it.height)
                        // The divider lies inside the item's bottom edge: with bottom 200 and a
                        // height of 1px it fills 199 to 200.
                        canvas.drawRect(bounds.left, bounds.bottom - height, bounds.right, bounds.bottom, paint)
                    }
                }
            }
        }
    }

    private fun decorationsOf(view: View, parent: RecyclerView): List<Decoration> {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter as? SquireListAdapter
        // A child without an adapter position gets no decorations instead of indexing currentList
        // with -1.
        if (position == RecyclerView.NO_POSITION || adapter == null) return emptyList()
        // A HasDecoration item is read through its decorations list, not its single decoration.
        return when (val item = adapter.currentList[position]) {
            is HasDecorations -> item.decorations
            is HasDecoration -> item.decorations
            else -> emptyList()
        }
    }
}
