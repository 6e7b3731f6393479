package com.privovik.common.presentation.fragments

import android.content.res.Resources
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.privovik.common.presentation.R

/**
 * On the next layout pass, moves the refresh indicator so that it starts at the collapsed
 * height of the app bar, then removes itself.
 */
class OffsetLayoutChangeListener(
    private val appBarLayout: AppBarLayout,
    private val refreshLayout: SwipeRefreshLayout,
    private val resources: Resources,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removed first so the offset is applied once per registration, not on every later layout.
        v.removeOnLayoutChangeListener(this)

        // This collapsed height already counts the status bar padding added to the header, so the
        // indicator clears it.
        val toolbar = appBarLayout.minimumHeightForVisibleOverlappingContent
        val offset = toolbar + resources.getDimensionPixelSize(R.dimen.refresh_indicator_offset)

        // The indicator starts at the toolbar height and ends a fixed distance below it.
        refreshLayout.setProgressViewOffset(true, toolbar, offset)
    }
}
