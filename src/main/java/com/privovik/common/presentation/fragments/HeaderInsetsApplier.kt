package com.privovik.common.presentation.fragments

import android.graphics.Rect
import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.privovik.squireui.layouts.CollapsingToolbarLayout
import kotlin.jvm.functions.Function3

/**
 * Pads the header below the status bar and keeps the collapsed height above it.
 */
class HeaderInsetsApplier(
    private val fragment: CollapsingToolbarFragment<*, *, *>,
) : Function3<View, WindowInsetsCompat, Rect, WindowInsetsCompat> {

    override fun invoke(view: View, windowInsets: WindowInsetsCompat, initialPadding: Rect): WindowInsetsCompat {
        val fragment = fragment

        // Only the top of the status bar inset is used; other insets pass through untouched.
        val statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top

        // Add the status bar height to the top-padding.
        val top = initialPadding.top + statusBarHeight
        // Adds to the initial padding rather than the current one, so repeated insets passes do
        // not stack the inset.
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)

        // Add the status bar height to the minimum height of the collapsing toolbar layout.
        if (view is CollapsingToolbarLayout) {
            // Throws when the fragment has no toolbar; the toolbar must be laid out or its height
            // is zero.
            view.minimumHeight = fragment.toolbar()!!.height + statusBarHeight
        }
        return windowInsets
    }
}
