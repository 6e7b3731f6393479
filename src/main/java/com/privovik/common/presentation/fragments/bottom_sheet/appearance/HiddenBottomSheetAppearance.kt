package com.privovik.common.presentation.fragments.bottom_sheet.appearance

import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType

/**
 * Shows none of the sheet; the corners keep the type they had.
 */
object HiddenBottomSheetAppearance : BottomSheetAppearance {

    override val cornersType: RoundedCornersType = RoundedCornersType.Unknown

    override fun calculateHeight(layoutInfo: LayoutInfo): Int = 0

    /**
     * Zero for any offset and any layout change, so a hidden sheet stays wholly out of view.
     */
    override fun adjustForLayoutChange(offset: Int, oldLayoutInfo: LayoutInfo, newLayoutInfo: LayoutInfo): Int = 0

    override fun calculateOffset(layoutInfo: LayoutInfo): Int = 0
}
