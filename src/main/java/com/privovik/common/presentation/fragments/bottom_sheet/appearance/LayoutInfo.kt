package com.privovik.common.presentation.fragments.bottom_sheet.appearance

/**
 * Snapshot of parent and child measurements that each appearance uses to compute height and
 * offset; all values are pixels.
 */
data class LayoutInfo(
    val parentHeight: Int,

    /**
     * The system window inset from the top of the parent.
     */
    val systemInsetsTop: Int,

    /**
     * The system window inset from the bottom of the parent.
     */
    val systemInsetsBottom: Int,

    /**
     * The space reserved at the bottom of the bottom sheet.
     */
    val bottomReservedSpace: Int,

    /**
     * The height that the child content would need to be wrapped fully.
     */
    val childWrapContentHeight: Int
)
