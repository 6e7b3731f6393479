package com.privovik.squireui.layouts

import android.content.Context
import android.util.AttributeSet

/**
 * The collapsing header of the app's screens. Fragments tell it apart from other headers: it gets
 * the status bar height added to its minimum height, and a refresh layout below it checks its
 * own scroll-up.
 */
class CollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.google.android.material.appbar.CollapsingToolbarLayout(context, attrs, defStyleAttr)
