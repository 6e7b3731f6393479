/*
 * Sizes the sheet to the parent height less a top margin from topMarginCalculator. The offset is
 * that height less the reserved bottom space, never below zero. Layout changes use the interface's
 * default shift.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.appearance

import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType

data class ExpandedBottomSheetAppearance(
    override val cornersType: RoundedCornersType = RoundedCornersType.AutoRounded(),
    val topMarginCalculator: (LayoutInfo) -> Number
) : BottomSheetAppearance {

    /**
     * By default corners are never rounded and the margin equals the top system inset.
     */
    constructor() : this(RoundedCornersType.Never, { layoutInfo: LayoutInfo -> layoutInfo.systemInsetsTop })

    override fun calculateHeight(layoutInfo: LayoutInfo): Int {
        val topMargin = topMarginCalculator(layoutInfo).toInt().coerceAtLeast(0)
        val bottomSheetUpperBound = layoutInfo.parentHeight
        // A margin of 60 in a parent of 1000 gives 940. A margin at or above the parent height
        // leaves the full 1000.
        return if (bottomSheetUpperBound > topMargin) {
            bottomSheetUpperBound - topMargin
        } else {
            bottomSheetUpperBound
        }
    }

    override fun adjustForLayoutChange(offset: Int, oldLayoutInfo: LayoutInfo, newLayoutInfo: LayoutInfo): Int {
        return adjustDefaultForLayoutChange(this, offset, oldLayoutInfo, newLayoutInfo)
    }

    override fun calculateOffset(layoutInfo: LayoutInfo): Int =
        (calculateHeight(layoutInfo) - layoutInfo.bottomReservedSpace).coerceAtLeast(0)
}
