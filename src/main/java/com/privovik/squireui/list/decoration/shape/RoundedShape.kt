package com.privovik.squireui.list.decoration.shape

import androidx.annotation.DimenRes

import com.privovik.resources.Color
import com.privovik.squireui.list.decoration.Decoration

/**
 * A rounded shape drawn behind an item.
 */
sealed class RoundedShape : Decoration {

    /**
     * Rounded on all four corners, like a card.
     */
    data class All(val color: Color, @DimenRes val radius: Int, val fill: Style) : RoundedShape()

    /**
     * The drawing code fills the shape without reading this value.
     */
    enum class Style { FILL }
}
