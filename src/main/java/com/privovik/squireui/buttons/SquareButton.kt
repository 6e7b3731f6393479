package com.privovik.squireui.buttons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.privovik.squireui.R

/**
 * A button with square corners in the brand's colour, greyed while disabled.
 */
class SquareButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        // The tint is a state list, so the background follows the enabled state; the text colour
        // stays fixed.
        backgroundTintList = ContextCompat.getColorStateList(context, R.color.square_button_background)
        setTextColor(ContextCompat.getColor(context, R.color.squireTextOnBrand))
    }
}
