/*
 * Pairs a divider height as a dimension resource with a colour. Default uses divider_height and
 * the border colour.
 */
package com.privovik.squireui.list.decoration.divider

import androidx.annotation.DimenRes

import com.privovik.resources.Color
import com.privovik.squireui.R
import com.privovik.squireui.list.decoration.Decoration

/**
 * A line along the item's bottom edge.
 */
class BottomDivider(@DimenRes val height: Int, val color: Color) : Decoration {
    companion object {
        val Default = BottomDivider(R.dimen.divider_height, Color.ResColor(R.color.squireBorder))
    }
}
