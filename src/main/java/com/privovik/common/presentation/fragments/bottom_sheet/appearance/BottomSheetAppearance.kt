/*
 * Defines how a bottom sheet works out its height and offset from a LayoutInfo, and how a stored
 * offset shifts when the layout changes. Implementations supply calculateHeight and
 * calculateOffset. The default helpers give a wrap-content offset and a layout-change shift built
 * on the given appearance's calculateOffset.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.appearance

import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType

interface BottomSheetAppearance {

    val cornersType: RoundedCornersType

    fun calculateHeight(layoutInfo: LayoutInfo): Int

    fun adjustForLayoutChange(offset: Int, oldLayoutInfo: LayoutInfo, newLayoutInfo: LayoutInfo): Int

    fun calculateOffset(layoutInfo: LayoutInfo): Int

    /**
     * Example: with parent 1000, top inset 50 and reserved 100, a wrap height of 800 gives 900 ≤
     * 950, so 800. A wrap height of 900 gives 1000 > 950, so 850.
     */
    fun calculateDefaultOffset(layoutInfo: LayoutInfo): Int {
        val parentVisibleHeight = layoutInfo.parentHeight - layoutInfo.systemInsetsTop
        val contentHeight = layoutInfo.childWrapContentHeight + layoutInfo.bottomReservedSpace
        return if (contentHeight > parentVisibleHeight) {
            parentVisibleHeight - layoutInfo.bottomReservedSpace
        } else {
            layoutInfo.childWrapContentHeight
        }
    }

    fun adjustDefaultForLayoutChange(
        appearance: BottomSheetAppearance,
        offset: Int,
        oldLayoutInfo: LayoutInfo,
        newLayoutInfo: LayoutInfo
    ): Int {
        val parentOldHeight = appearance.calculateOffset(oldLayoutInfo) + oldLayoutInfo.bottomReservedSpace
        val parentNewHeight = appearance.calculateOffset(newLayoutInfo) + newLayoutInfo.bottomReservedSpace

        return if (parentOldHeight == parentNewHeight) {
            // No change
            offset
        } else {
            // diff equals the old total (offset plus reserved space) minus the new total. With old
            // 800+100 and new 700+50, diff is 150, so an offset of 300 becomes 150.
            val diff = appearance.calculateOffset(oldLayoutInfo) +
                    (oldLayoutInfo.bottomReservedSpace - newLayoutInfo.bottomReservedSpace) -
                    appearance.calculateOffset(newLayoutInfo)
            offset - diff
        }
    }

}
