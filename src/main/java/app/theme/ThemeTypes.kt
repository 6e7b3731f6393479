package app.theme

import androidx.compose.material.Colors
import androidx.compose.material.Shapes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * The app's colours: the material set plus the border of unselected elements.
 */
data class ThemeColors(
    val material: Colors,
    val border: Color,
)

/**
 * Sizes shared by components: the corner radius and the border width.
 */
data class ThemeSizes(
    val cornerRadius: Dp,
    val borderWidth: Dp,
)

/**
 * Material shapes plus a border width in dp.
 */
data class ThemeShapes(
    val borderWidth: Dp,
    val shapes: Shapes,
)

/**
 * Font sizes before fontScale is applied, weights as FontWeight values (400 normal), and an
 * optional font resource that replaces every family.
 */
data class ThemeTypography(
    val fontScale: Float,
    val normalWeight: Int,
    val mediumWeight: Int,
    val boldWeight: Int,
    val h4Size: TextUnit,
    val h5Size: TextUnit,
    val h6Size: TextUnit,
    val body1Size: TextUnit,
    val body2Size: TextUnit,
    val captionSize: TextUnit,
    val fontRes: Int? = null,
    val h4FontFamily: FontFamily? = null,
    val h5FontFamily: FontFamily? = null,
    val h6FontFamily: FontFamily? = null,
    val body1FontFamily: FontFamily? = null,
    val body2FontFamily: FontFamily? = null,
    val subtitle1FontFamily: FontFamily? = null,
    val captionFontFamily: FontFamily? = null,
)

/**
 * A component's colours for light and dark mode, with its shape and label text; the resolve
 * functions in Theme.kt pick light or dark for a context.
 */
data class ThemeColorPalette(
    val light: Colors,
    val dark: Colors,
    val shape: Shape,
    val text: Text,
) {
    /**
     * One mode's colours. In primaryButtonStyle, color is the fill and tint is what is drawn on
     * it.
     */
    data class Colors(
        val color: Color,
        val accent: Color,
        val tint: Color,
        val outline: Color,
        val highlight: Color,
    )

    /**
     * Both in dp.
     */
    data class Shape(
        val cornerRadius: Float,
        val borderStrokeWidth: Float,
    )

    /**
     * When fontRes is set it replaces the label's font; null keeps the default.
     */
    data class Text(
        val fontSize: TextUnit,
        val fontRes: Int? = null,
    )
}
