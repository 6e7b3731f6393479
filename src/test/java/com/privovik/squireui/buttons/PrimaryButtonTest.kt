/*
 * Builds the shared buttons in a themed Robolectric context and checks how PrimaryButton's state
 * drives its inner button's label, spinner, enabled flag and text colour, and that SecondaryButton
 * takes its background from a layout attribute.
 */
package com.privovik.squireui.buttons

import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.privovik.squireui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrimaryButtonTest {
    /**
     * The theme wrapper lets the buttons resolve their styled attributes and colours.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Squire)

    @Test
    fun processingHidesTheLabelAndDisablingGreysIt() {
        val button = PrimaryButton(context).apply { setText("Book") }
        // The button's second child is its progress spinner.
        val spinner = button.getChildAt(1) as ProgressBar

        button.state = PrimaryButton.State.Processing
        assertEquals("", button.button.text.toString())
        assertTrue(spinner.visibility == android.view.View.VISIBLE)
        assertFalse(button.button.isEnabled)

        // Disabling a processing button switches it to IdleDisabled and puts the label back.
        button.isEnabled = false
        assertEquals(PrimaryButton.State.IdleDisabled, button.state)
        assertEquals("Book", button.button.text.toString())
        assertEquals(ContextCompat.getColor(context, R.color.squireTextOnBrandDisabled), button.button.currentTextColor)

        button.isEnabled = true
        assertTrue(button.button.isEnabled)
        assertEquals(ContextCompat.getColor(context, R.color.squireTextOnBrand), button.button.currentTextColor)
    }

    @Test
    fun aSecondaryButtonShowsTheBackgroundItsLayoutGives() {
        // An attribute set like one a layout would give, setting buttonBackground to a colour
        // resource.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.buttonBackground, "@color/squireBrand").build()
        val background = SecondaryButton(context, attrs).getChildAt(0).background
        assertEquals(ContextCompat.getColor(context, R.color.squireBrand), (background as ColorDrawable).color)
    }
}
