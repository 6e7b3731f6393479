/*
 * Turns a logo bitmap into a round marker icon. It scales the logo to a square of the chosen size,
 * paints an inscribed circle with the scaled image as its shader, and wraps the result for the
 * maps SDK.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Draws a shop's logo as a round marker icon, the selected shop's larger, like the renderer's dots.
 */
class ShopBitmapDescriptorFactory(private val context: Context) {

    class LogoConfig(val sizeDp: Int, val selectedSizeDp: Int)

    val logoConfig = LogoConfig(sizeDp = 24, selectedSizeDp = 36)

    fun createLogoDescriptor(selected: Boolean, logo: Bitmap, config: LogoConfig): BitmapDescriptor {
        /**
         * The sizes are in dp and are turned into pixels by density, then truncated; at density
         * 2.0, 24 dp gives 48 px and a selected 36 dp gives 72 px.
         */
        val size = ((if (selected) config.selectedSizeDp else config.sizeDp) * context.resources.displayMetrics.density).toInt()
        val scaled = Bitmap.createScaledBitmap(logo, size, size, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        /**
         * ARGB_8888 keeps the corners outside the circle transparent, which clips the logo's
         * corners.
         */
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
