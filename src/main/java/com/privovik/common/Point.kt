package com.privovik.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A point on the screen, in pixels from the window's top left corner.
 */
@Parcelize
data class Point(val x: Float, val y: Float) : Parcelable {
    /**
     * Whole pixels become floats, so Point(3, 4) equals Point(3f, 4f).
     */
    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())
}
