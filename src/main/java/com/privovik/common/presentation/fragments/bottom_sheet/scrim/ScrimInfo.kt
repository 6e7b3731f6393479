package com.privovik.common.presentation.fragments.bottom_sheet.scrim

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.privovik.common.presentation.R

/**
 * What the coordinator draws under the sheet, and whether touches outside the sheet stop at it.
 */
data class ScrimInfo(
    val color: ScrimColor,
    val opacity: Float,
    val blocksInteraction: Boolean
) {

    /**
     * A colour resource, read with the theme of the view that draws it.
     */
    data class ScrimColor(@ColorRes val resId: Int) {
        @ColorInt
        fun resolve(context: Context): Int = ContextCompat.getColor(context, resId)
    }

    companion object {
        /**
         * No scrim; touches outside the sheet reach what lies below it.
         */
        val NONE = ScrimInfo(ScrimColor(R.color.bottom_sheet_scrim), 0f, false)

        /**
         * The scrim under a modal sheet, with the opacity the context's resources give.
         */
        fun fromContext(context: Context): ScrimInfo = ScrimInfo(
            ScrimColor(R.color.bottom_sheet_scrim),
            ResourcesCompat.getFloat(context.resources, R.dimen.bottom_sheet_scrim_opacity),
            true
        )
    }
}
