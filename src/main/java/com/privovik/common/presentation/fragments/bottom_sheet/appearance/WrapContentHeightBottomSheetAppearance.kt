/*
 * Sizes the sheet to its content plus the reserved bottom space, capped at the parent height below
 * the top system inset; for example, min(950, 300 + 100) = 400. The offset and layout-change shift
 * use the interface defaults.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.appearance

import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType

data class WrapContentHeightBottomSheetAppearance(
    override val cornersType: RoundedCornersType = RoundedCornersType.AutoRounded()
) : BottomSheetAppearance {

    override fun calculateHeight(layoutInfo: LayoutInfo): Int =
        minOf(
            layoutInfo.parentHeight - layoutInfo.systemInsetsTop,
            layoutInfo.childWrapContentHeight + layoutInfo.bottomReservedSpace
        )

    override fun adjustForLayoutChange(offset: Int, oldLayoutInfo: LayoutInfo, newLayoutInfo: LayoutInfo): Int {
        return adjustDefaultForLayoutChange(this, offset, oldLayoutInfo, newLayoutInfo)
    }

    override fun calculateOffset(layoutInfo: LayoutInfo): Int {
        return calculateDefaultOffset(layoutInfo)
    }
}
