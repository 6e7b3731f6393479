package com.privovik.squireui.indicators

import android.content.Context
import android.util.AttributeSet

import com.facebook.shimmer.ShimmerFrameLayout

/**
 * A placeholder that shimmers over its children while content loads.
 */
class SquireShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr)
