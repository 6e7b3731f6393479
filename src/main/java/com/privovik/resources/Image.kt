/*
 * Describes an image without a context; resolve loads it, and a tinted image loads its inner image
 * first and then tints it.
 */
package com.privovik.resources

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

/**
 * An image to show, resolved to a drawable against a context when it is shown.
 */
sealed class Image {
    abstract fun resolve(context: Context): Drawable?

    data class ResImage(@DrawableRes val id: Int) : Image() {
        override fun resolve(context: Context): Drawable? = AppCompatResources.getDrawable(context, id)
    }

    data class TintedImage(val image: Image, val tint: Color) : Image() {
        /**
         * mutate keeps the tint from reaching other users of the same loaded drawable; a null
         * inner image gives null with no tint.
         */
        override fun resolve(context: Context): Drawable? = image.resolve(context)?.mutate()?.let {
            DrawableCompat.wrap(it).apply { DrawableCompat.setTint(this, tint.resolve(context)) }
        }
    }
}
