/*
 * Wraps the collapsing toolbar screen built by the superclass inside a SwipeRefreshLayout, which
 * becomes the fragment's root view. The refresh layout is created first and passed to the
 * superclass as its container. It is then themed and hooked to window insets, and the binding is
 * stored only after all of that is in place.
 */
package com.privovik.common.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privovik.common.insets.doOnApplyWindowInsets
import com.privovik.common.lifecycleVar
import com.privovik.common.presentation.R
import com.privovik.common.presentation.databinding.FragmentSwipeRefreshBinding
import com.privovik.common.presentation.fragments.appearance.FragmentAppearance
import com.privovik.resources.Color
import com.privovik.squireui.layouts.CollapsingToolbarLayout

abstract class SwipeRefreshFragment<out State : Any, in Msg : Any, out Deps : Any>(
    @LayoutRes contentRes: Int,
    @LayoutRes headerRes: Int,
    appearance: FragmentAppearance,
) : CollapsingToolbarFragment<State, Msg, Deps>(contentRes, headerRes, appearance) {

    private var binding: FragmentSwipeRefreshBinding by lifecycleVar()

    /**
     * This is final so subclasses cannot skip the wrapping; they supply their content through the
     * layout resources given to the constructor.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val refreshLayout = inflater.inflate(
            R.layout.fragment_swipe_refresh,
            container,
            false,
        ) as SwipeRefreshLayout
        val binding = FragmentSwipeRefreshBinding(
            refreshLayout,
        )

        // The returned view is added explicitly, so the content becomes the refresh layout's
        // child.
        val content = super.onCreateView(inflater, refreshLayout, savedInstanceState)
        refreshLayout.addView(content)

        // We track a child scroll up if there is a collapsing toolbar layout.
        if (offsetProvider() is CollapsingToolbarLayout) {
            refreshLayout.setOnChildScrollUpCallback(ChildScrollUpCallback(this))
        }

        refreshLayout.setColorSchemeColors(Color.ThemeColor(2130969946).resolve(requireContext()))
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.ThemeColor(2130969959).resolve(requireContext()))

        val resources = refreshLayout.context.resources
        // Requires a collapsing toolbar view with an app bar. The insets callback is
        // InsetsAndSheetLambda case 0, which offsets the refresh indicator below the app bar.
        val appBarLayout = collapsingToolbarView()?.appBarLayout!!
        refreshLayout.doOnApplyWindowInsets(InsetsAndSheetLambda(refreshLayout, 0, appBarLayout, resources))

        this.binding = binding
        return refreshLayout
    }
}
