/*
 * Keeps the booking list from scrolling to reveal children that cannot take focus. Requests to
 * bring a child's rectangle on screen are passed on only when the child has something focusable,
 * and are refused otherwise.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class BookingLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean = if (child.hasFocusable()) {
        super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    } else {
        false
    }
}
