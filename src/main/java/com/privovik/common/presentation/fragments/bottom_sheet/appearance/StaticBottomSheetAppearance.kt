/*
 * Gives the sheet a fixed pixel height, optionally plus the bottom system inset, plus the reserved
 * bottom space. That height is clamped to the visible parent and to the content. The offset uses
 * the interface's wrap-content default.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.appearance

import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType

data class StaticBottomSheetAppearance(
    val heightInPx: Int,
    val appendSystemBottomInset: Boolean,
    override val cornersType: RoundedCornersType = RoundedCornersType.AlwaysRounded()
) : BottomSheetAppearance {

    /**
     * Example: 400 + inset 30 + reserved 100 = 530. This is clamped by 1000 - 50 = 950 and by wrap
     * 300 + 100 = 400, so the result is 400.
     */
    override fun calculateHeight(layoutInfo: LayoutInfo): Int {
        val height = getHeightWithInsets(layoutInfo)
        return height
            .coerceAtMost(
                (layoutInfo.parentHeight - layoutInfo.systemInsetsTop)
                    .coerceAtMost(layoutInfo.childWrapContentHeight + layoutInfo.bottomReservedSpace)
            )
    }

    override fun adjustForLayoutChange(offset: Int, oldLayoutInfo: LayoutInfo, newLayoutInfo: LayoutInfo): Int {
        val newHeight = getHeightWithInsets(newLayoutInfo)
        val oldHeight = getHeightWithInsets(oldLayoutInfo)
        val calcHeight = calculateHeight(oldLayoutInfo)

        // The offset is kept only if the unclamped height did not change and the old height was
        // not clamped. Otherwise the default shift applies.
        return if (newHeight == oldHeight && newHeight == calcHeight) {
            offset // No change
        } else {
            adjustDefaultForLayoutChange(this, offset, oldLayoutInfo, newLayoutInfo)
        }
    }

    override fun calculateOffset(layoutInfo: LayoutInfo): Int = calculateDefaultOffset(layoutInfo)

    fun getHeightWithInsets(layoutInfo: LayoutInfo): Int {
        val bottomInset = if (appendSystemBottomInset) {
            layoutInfo.systemInsetsBottom
        } else {
            0
        }
        return heightInPx + bottomInset + layoutInfo.bottomReservedSpace
    }
}
