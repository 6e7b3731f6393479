package com.privovik.resources

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.material.color.MaterialColors

/**
 * A colour to show, resolved to an ARGB int against a context (and its theme) when it is shown.
 */
sealed class Color {
    abstract fun resolve(context: Context): Int

    data class ThemeColor(@AttrRes val attr: Int) : Color() {
        override fun resolve(context: Context): Int {
            val value = TypedValue()
            // Throws IllegalStateException when the context's theme does not define attr.
            check(context.theme.resolveAttribute(attr, value, true)) { "theme has no colour for attribute $attr" }
            // An attribute that points at a colour resource is loaded by id. A literal colour sits
            // in data itself.
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }
    }

    /**
     * The theme's surface colour, what sheets and cards are drawn on.
     */
    data object Default : Color() {
        /**
         * White when the theme has no colorSurface.
         */
        override fun resolve(context: Context): Int =
            MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, android.graphics.Color.WHITE)
    }

    data class ResColor(@ColorRes val id: Int) : Color() {
        override fun resolve(context: Context): Int = ContextCompat.getColor(context, id)
    }

    data class AlphaColor(val alpha: Float, val color: Color) : Color() {
        override fun resolve(context: Context): Int =
            ColorUtils.setAlphaComponent(color.resolve(context), (alpha * 255).toInt())
    }
}
