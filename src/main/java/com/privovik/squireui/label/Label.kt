package com.privovik.squireui.label

import androidx.annotation.DimenRes
import com.privovik.resources.Color
import com.privovik.resources.Text

/**
 * A small status label beside a row, such as "Paid".
 */
sealed class Label {
    /**
     * The text on a filled background of color, its corners rounded by radius.
     */
    data class Solid(val text: Text, val color: Color, @DimenRes val radius: Int) : Label()
}
