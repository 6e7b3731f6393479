// Stands in for AppBarLayout's field liftOnScrollListeners, which the minified code reads as I: Material keeps it
// private, so it is read by reflection.
package com.google.android.material.appbar

@Suppress("UNCHECKED_CAST")
val AppBarLayout.I: List<AppBarLayout.LiftOnScrollListener>
    get() = AppBarLayout::class.java.getDeclaredField("liftOnScrollListeners")
        .apply { isAccessible = true }.get(this) as List<AppBarLayout.LiftOnScrollListener>
