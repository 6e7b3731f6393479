/*
 * Describes how a bottom sheet's corners are rounded: an unknown or never-rounded choice, or auto
 * or always rounded with a corner size taken from a dimension resource.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.logic

import androidx.annotation.DimenRes
import com.privovik.common.presentation.R

sealed class RoundedCornersType {
    object Unknown : RoundedCornersType()
    object Never : RoundedCornersType()
    data class AutoRounded(@DimenRes val sizeResId: Int = R.dimen.bottom_sheet_rounded_corner_size) : RoundedCornersType()
    data class AlwaysRounded(@DimenRes val sizeResId: Int = R.dimen.bottom_sheet_rounded_corner_size) : RoundedCornersType()
}
