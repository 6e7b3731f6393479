/*
 * Supplies the app's theme through static composition locals and offers helpers that read it back
 * or work out theme values. ProvideTheme binds colors, sizes, typography, inspection mode and high
 * contrast, then runs ThemeContent inside those providers, so content and the getters see the same
 * values. The getters and the border helpers must run inside that scope; outside it, the locals
 * fall back to the light colors and default sizes and typography. The Context-based helpers choose
 * light or dark from the Android configuration, convert dp and dimensions, and test colors for
 * contrast.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.core.graphics.ColorUtils

val brandColor = Color(0xFF24B47E)
/**
 * Static locals make every reader recompose when a new value is provided, which suits theme values
 * that seldom change.
 */
val colorsLocal = staticCompositionLocalOf { ThemeDefaults.lightColors }
val sizesLocal = staticCompositionLocalOf { ThemeDefaults.sizes }
val typographyLocal = staticCompositionLocalOf { ThemeDefaults.typography }
val highContrastLocal = staticCompositionLocalOf { false }

@Composable
fun ProvideTheme(
    colors: ThemeColors = if (isSystemInDarkTheme()) ThemeDefaults.darkColors else ThemeDefaults.lightColors,
    sizes: ThemeSizes = ThemeDefaults.sizes,
    typography: ThemeTypography = ThemeDefaults.typography,
    content: @Composable () -> Unit
) {
    val forceInspection = runCatching { false }.getOrDefault(false)
    val highContrast = runCatching { false }.getOrDefault(false)
    // The inspection flag passed down keeps any inspection mode already set by an enclosing
    // composition.
    val inspectionMode = LocalInspectionMode.current || forceInspection
    CompositionLocalProvider(
        colorsLocal provides colors,
        sizesLocal provides sizes,
        typographyLocal provides typography,
        LocalInspectionMode provides inspectionMode,
        highContrastLocal provides highContrast,
    ) {
        // ThemeContent is built and invoked right away inside the providers, so the content lambda
        // reads the locals set here.
        ThemeContent(colors, typography, sizes, content)()
    }
}

fun dpToPx(context: Context, dp: Float): Float {
    // Density scales dp to pixels, so 2dp on a density of 3.0 gives 6px.
    return dp * context.resources.displayMetrics.density
}

fun dimenToDp(context: Context, dimenId: Int): Float {
    // getDimension returns pixels, so dividing by density gives dp: 24px at density 2.0 gives
    // 12dp.
    return context.resources.getDimension(dimenId) / context.resources.displayMetrics.density
}

fun Context.isDarkMode(): Boolean =
    (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/**
 * These resolvers pick dark or light by the Context's configuration, not by Compose state, so they
 * also work outside composition.
 */
fun ThemeColorPalette.resolveColor(context: Context): Int =
    (if (context.isDarkMode()) dark else light).color.toArgb()

fun ThemeColorPalette.resolveAccent(context: Context): Int =
    (if (context.isDarkMode()) dark else light).accent.toArgb()

fun ThemeColorPalette.resolveTint(context: Context): Int =
    (if (context.isDarkMode()) dark else light).tint.toArgb()

fun ThemeColorPalette.resolveOutline(context: Context): Int =
    (if (context.isDarkMode()) dark else light).outline.toArgb()

fun ThemeColorPalette.resolveHighlight(context: Context): Int =
    (if (context.isDarkMode()) dark else light).highlight.toArgb()

@Composable
fun ThemeColorPalette.resolveTextStyle(): TextStyle {
    // Inside ThemeContent's MaterialTheme, this h5 is the one built there, so its weight and
    // letter spacing carry over.
    val h5 = MaterialTheme.typography.h5
    // The dark or light choice here follows the system setting, unlike the Context-based resolvers
    // above.
    val colorSet = if (isSystemInDarkTheme()) dark else light
    val textSpec = text
    val style = h5.copy(
        color = colorSet.tint,
        fontSize = textSpec.fontSize,
    )
    val fontRes = textSpec.fontRes
    if (fontRes != null) {
        // A font resource on the palette's text spec overrides the family that came with h5.
        return style.copy(fontFamily = FontFamily(Font(fontRes)))
    }
    return style
}

@ReadOnlyComposable
@Composable
fun getColors(): ThemeColors = colorsLocal.current

@ReadOnlyComposable
@Composable
fun getSizes(): ThemeSizes = sizesLocal.current

@ReadOnlyComposable
@Composable
fun getTypography(): ThemeTypography = typographyLocal.current

@Composable
fun contentColor(selected: Boolean): BorderStroke {
    // The width comes from minSize, so a selected border is never thinner than 2dp.
    val width = minSize(selected)
    val color: Color
    if (selected) {
        // The selected border color is the material primary colour.
        color = getColors().material.primary
    } else {
        color = getColors().border
    }
    return BorderStroke(width, color)
}

// A selected element gets a border of at least 2dp
@Composable
fun minSize(selected: Boolean): Dp {
    if (selected) {
        // With a 1dp theme border width a selected element gets 2dp, and with 3dp it keeps 3dp.
        return max(getSizes().borderWidth, 2.dp)
    }
    return getSizes().borderWidth
}

// Light means: too little contrast with white and more contrast with black than with white
fun isLightColor(color: Color): Boolean {
    val blackContrast = ColorUtils.calculateContrast(color.toArgb(), Color.Black.toArgb())
    val whiteContrast = ColorUtils.calculateContrast(color.toArgb(), Color.White.toArgb())
    // Pure black has a contrast of 21 with white and stops here as not light, while pure white has
    // 1 with white and 21 with black, so it counts as light.
    if (whiteContrast > 2.2) {
        return false
    }
    return blackContrast > whiteContrast
}

fun withPlatformStyle(style: TextStyle): TextStyle {
    // Line height and line height style come from the default paragraph style, and
    // PlatformTextStyle(true) turns font padding on.
    val paragraphStyle = TextStyle.Default.toParagraphStyle()
    return style.copy(
        lineHeight = paragraphStyle.lineHeight,
        platformStyle = PlatformTextStyle(true),
        lineHeightStyle = paragraphStyle.lineHeightStyle,
    )
}
