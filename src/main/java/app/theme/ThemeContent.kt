/*
 * Turns the app's theme values into a Material theme and renders the given content within it.
 * ThemeContent holds colors, typography, sizes and a content lambda, and invoking it builds
 * Material typography and shapes from them before calling MaterialTheme. ProvideTheme builds and
 * invokes it inside the composition-local providers, so the content sees both the app's locals and
 * the Material theme.
 */
package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class ThemeContent(
    val colors: ThemeColors,
    val typography: ThemeTypography,
    val sizes: ThemeSizes,
    val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        val materialColors = colors.material
        val fontRes = typography.fontRes
        // A font resource on the typography replaces every per-style font family
        val fontOverride: FontFamily?
        if (fontRes != null) {
            fontOverride = FontFamily(Font(fontRes))
        } else {
            fontOverride = null
        }
        // Every customised style starts from this base, so they share the platform line height and
        // font padding settings.
        val base = withPlatformStyle(TextStyle.Default)
        // The scale multiplies every customised size, so h4Size 24.sp with a scale of 1.5 gives
        // 36.sp.
        val scale = typography.fontScale
        val h4 = base.copy(
            fontSize = typography.h4Size * scale,
            fontWeight = FontWeight(typography.boldWeight),
            fontFamily = fontOverride ?: (typography.h4FontFamily ?: FontFamily.Default),
        )
        val h5 = base.copy(
            fontSize = typography.h5Size * scale,
            fontWeight = FontWeight(typography.mediumWeight),
            fontFamily = fontOverride ?: (typography.h5FontFamily ?: FontFamily.Default),
            letterSpacing = (-0.32).sp,
        )
        val h6 = base.copy(
            fontSize = typography.h6Size * scale,
            fontWeight = FontWeight(typography.mediumWeight),
            fontFamily = fontOverride ?: (typography.h6FontFamily ?: FontFamily.Default),
            letterSpacing = (-0.15).sp,
        )
        val body1 = base.copy(
            fontSize = typography.body1Size * scale,
            fontWeight = FontWeight(typography.normalWeight),
            fontFamily = fontOverride ?: (typography.body1FontFamily ?: FontFamily.Default),
        )
        // subtitle1 takes body1's size and weight and differs from body1 only in family and letter
        // spacing.
        val subtitle1 = base.copy(
            fontSize = typography.body1Size * scale,
            fontWeight = FontWeight(typography.normalWeight),
            fontFamily = fontOverride ?: (typography.subtitle1FontFamily ?: FontFamily.Default),
            letterSpacing = (-0.15).sp,
        )
        val caption = base.copy(
            fontSize = typography.captionSize * scale,
            fontWeight = FontWeight(typography.mediumWeight),
            fontFamily = fontOverride ?: (typography.captionFontFamily ?: FontFamily.Default),
        )
        val body2 = base.copy(
            fontSize = typography.body2Size * scale,
            fontWeight = FontWeight(typography.normalWeight),
            fontFamily = fontOverride ?: (typography.body2FontFamily ?: FontFamily.Default),
            letterSpacing = (-0.15).sp,
        )
        // This reads the enclosing Material typography, and the styles not customised here keep it
        // with the platform settings added.
        val baseTypography = MaterialTheme.typography
        val materialTypography = baseTypography.copy(
            h1 = withPlatformStyle(baseTypography.h1),
            h2 = withPlatformStyle(baseTypography.h2),
            h3 = withPlatformStyle(baseTypography.h3),
            h4 = h4,
            h5 = h5,
            h6 = h6,
            subtitle1 = subtitle1,
            subtitle2 = withPlatformStyle(baseTypography.subtitle2),
            body1 = body1,
            body2 = body2,
            button = withPlatformStyle(baseTypography.button),
            caption = caption,
            overline = withPlatformStyle(baseTypography.overline),
        )
        val baseShapes = MaterialTheme.shapes
        val cornerRadius = sizes.cornerRadius
        // Positional arguments: small and medium are rounded by the theme's corner radius, and
        // large is kept from the enclosing shapes.
        val shapes = Shapes(
            RoundedCornerShape(cornerRadius),
            RoundedCornerShape(cornerRadius),
            baseShapes.large,
        )
        val themeShapes = ThemeShapes(sizes.borderWidth, shapes)
        // Material colors come straight from the theme colors, and the shapes are the ones read
        // back from ThemeShapes.
        MaterialTheme(materialColors, materialTypography, themeShapes.shapes) {
            content()
        }
    }
}
