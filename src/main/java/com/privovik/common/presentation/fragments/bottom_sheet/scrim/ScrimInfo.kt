package com.privovik.common.presentation.fragments.bottom_sheet.scrim

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import com.privovik.common.presentation.R
import com.privovik.resources.Color

/**
 * What the coordinator draws under the sheet, and whether touches outside the sheet stop at it.
 */
data class ScrimInfo(
    val color: Color,
    val opacity: Float,
    val blocksInteraction: Boolean
) {

    /**
     * Both use the same colour; they differ in opacity and in whether outside touches are stopped.
     */
    companion object {
        /**
         * No scrim; touches outside the sheet reach what lies below it.
         */
        val NONE = ScrimInfo(Color.ResColor(R.color.bottom_sheet_scrim), 0f, false)

        /**
         * The scrim under a modal sheet, with the opacity the context's resources give.
         */
        fun fromContext(context: Context): ScrimInfo = ScrimInfo(
            Color.ResColor(R.color.bottom_sheet_scrim),
            ResourcesCompat.getFloat(context.resources, R.dimen.bottom_sheet_scrim_opacity),
            true
        )
    }
}
