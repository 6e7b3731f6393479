/*
 * Opens the category list as an overlay at the header's position: touch capture turns on, the list
 * is placed, laid out, expanded without animation and given its background, then the header arrow
 * rotates.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import androidx.core.view.isVisible
import com.privovik.common.Point
import com.privovik.squire.R
import com.privovik.squireui.utils.awaitLayout
import com.privovik.squireui.widgets.SimpleTextViewHolder

internal suspend fun BookingChooseServiceFragment.expandCategories(
    categoryListHeaderPoint: Point,
) {
    // Touch capture
    viewDataBinding.categoryTouchCaptureLayout.isVisible = true
    viewDataBinding.categoryTouchCaptureLayout.setOnTouchListener(
        onTouchListener,
    )

    // Set the correct x and y position for category view
    with(viewDataBinding.categoryListView) {
        // Subtracting the root's window origin turns the window point into a root-relative
        // position; for example, a header at window y 400 with the root at y 80 places the list at
        // y 320.
        x = categoryListHeaderPoint.x - rootTopLeftPointRelativeToWindow.x
        y = categoryListHeaderPoint.y - rootTopLeftPointRelativeToWindow.y

        // Prepare for expand
        isVisible = true

        // Waits for the now-visible list to be laid out before expand runs.
        awaitLayout()

        expand(animate = false)

        viewDataBinding.categoryListView.setBackgroundResource(R.drawable.bg_category_list)

        // Rotate arrow
        val categoryListHeaderViewArrow =
            (J(0, false) as SimpleTextViewHolder?)?.let { categoryListHeaderVH ->
                categoryListHeaderVH.arrowView
            }

        categoryListHeaderViewArrow?.animate()
            ?.rotation(-180f)
            ?.setDuration(300L)
            ?.start()
    }
}
