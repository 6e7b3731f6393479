/*
 * Checks that primaryButtonStyle takes its colour and tint from the context's night mode, and that
 * each palette's colour is light or dark enough for its label.
 */
package app.theme

import androidx.compose.ui.graphics.toArgb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    @Test
    fun paletteFollowsTheContextsNightMode() {
        val style = ThemeDefaults.primaryButtonStyle
        // The default qualifiers are day mode, so the light colour is expected.
        assertEquals(style.light.color.toArgb(), style.resolveColor(RuntimeEnvironment.getApplication()))

        // "+night" adds night mode to the current configuration, and the application fetched next
        // resolves with it.
        RuntimeEnvironment.setQualifiers("+night")
        val night = RuntimeEnvironment.getApplication()
        assertEquals(style.dark.color.toArgb(), style.resolveColor(night))
        assertEquals(style.dark.tint.toArgb(), style.resolveTint(night))
        // The label stays readable: light text on the day colour, dark text on the night one.
        assertFalse(isLightColor(style.light.color))
        assertTrue(isLightColor(style.dark.color))
    }
}
