/*
 * Gives the app's default theme values: light and dark colour sets, sizes, typography and the pay
 * button's palette. Each is built once as a property of the object. The colour sets wrap Compose
 * Material colours and add a border colour. The types come from ThemeTypes.kt.
 */
package app.theme

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ThemeDefaults {
    /**
     * Colours not passed here keep the defaults of Material's lightColors. primaryVariant and
     * secondary both take brandColor.
     */
    val lightColors = ThemeColors(
        material = lightColors(
            primary = Color(0xFF1F7A57),
            primaryVariant = brandColor,
            secondary = brandColor,
            background = Color.White,
            surface = Color.White,
            error = Color(0xFFC62828),
            onPrimary = Color.White,
            onBackground = Color(0xFF1A1A1A),
            onSurface = Color(0xFF1A1A1A),
        ),
        border = Color(0xFFBDBDBD),
    )

    /**
     * Unlike the light set, secondary repeats the primary colour rather than brandColor. Only
     * primaryVariant takes brandColor here.
     */
    val darkColors = ThemeColors(
        material = darkColors(
            primary = Color(0xFF66D9A8),
            primaryVariant = brandColor,
            secondary = Color(0xFF66D9A8),
            background = Color(0xFF121212),
            surface = Color(0xFF1E1E1E),
            error = Color(0xFFEF9A9A),
            onPrimary = Color(0xFF0B1F17),
            onBackground = Color(0xFFF2F2F2),
            onSurface = Color(0xFFF2F2F2),
        ),
        border = Color(0xFF5C5C5C),
    )

    /**
     * Both values are in dp. The pay button's shape below repeats the 8 dp radius as a plain
     * float.
     */
    val sizes = ThemeSizes(cornerRadius = 8.dp, borderWidth = 1.dp)

    /**
     * Sizes are given before fontScale, which is 1, so they apply as written. fontRes and every
     * font family keep their null defaults.
     */
    val typography = ThemeTypography(
        fontScale = 1f,
        normalWeight = 400,
        mediumWeight = 500,
        boldWeight = 700,
        h4Size = 20.sp,
        h5Size = 16.sp,
        h6Size = 14.sp,
        body1Size = 14.sp,
        body2Size = 12.sp,
        captionSize = 12.sp,
    )

    /**
     * The pay button: a dark brand green with white on it by day, a lighter green with dark text at
     * night.
     */
    val primaryButtonStyle = ThemeColorPalette(
        light = ThemeColorPalette.Colors(
            color = Color(0xFF1F7A57),
            accent = brandColor,
            tint = Color.White,
            outline = Color.Transparent,
            highlight = Color(0x33000000),
        ),
        dark = ThemeColorPalette.Colors(
            color = Color(0xFF66D9A8),
            accent = brandColor,
            tint = Color(0xFF0B1F17),
            outline = Color.Transparent,
            highlight = Color(0x33FFFFFF),
        ),
        shape = ThemeColorPalette.Shape(cornerRadius = 8f, borderStrokeWidth = 0f),
        text = ThemeColorPalette.Text(fontSize = 16.sp),
    )
}
