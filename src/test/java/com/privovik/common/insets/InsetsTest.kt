/*
 * Exercises applyInsets on plain views. In one case a bottom margin grows by the bar inset, and
 * while the keyboard animates it is held still and the view is moved by translation until the
 * animation ends. In the other, bar insets are added to the view's own padding. insets() builds a
 * 24 top and 48 bottom bar inset plus an optional keyboard inset.
 */
package com.privovik.common.insets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InsetsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The keyboard inset is marked visible only when it is positive, so ime = 0 means the keyboard
     * is hidden.
     */
    private fun insets(ime: Int) = WindowInsetsCompat.Builder()
        .setInsets(Type.systemBars(), Insets.of(0, 24, 0, 48))
        .setInsets(Type.ime(), Insets.of(0, 0, 0, ime))
        .setVisible(Type.ime(), ime > 0)
        .build()

    @Test
    fun buttonRidesAboveTheKeyboard() {
        val button = View(context)
        // Adding the button to a FrameLayout gives it MarginLayoutParams with its own bottom
        // margin of 10, which the insets are added to.
        FrameLayout(context).addView(button, FrameLayout.LayoutParams(100, 100).apply { bottomMargin = 10 })
        button.applyInsets(
            InsetsConfig(
                bottom = BottomInsetConfig(PersistentInsetType.Margin, BottomInsetConfig.ImeInsetType.AnimateWithTranslate)
            )
        )
        ViewCompat.dispatchApplyWindowInsets(button, insets(ime = 0))
        val layoutParams = button.layoutParams as ViewGroup.MarginLayoutParams
        // 10 own margin + 48 bottom bar = 58.
        assertEquals(58, layoutParams.bottomMargin)

        // The keyboard shows: the end insets wait while the frames move the button.
        val animation = WindowInsetsAnimation(WindowInsets.Type.ime(), null, 200)
        button.dispatchWindowInsetsAnimationPrepare(animation)
        // These end-state insets carry a 300 keyboard, yet the margin stays 58 because the
        // animation was prepared first.
        ViewCompat.dispatchApplyWindowInsets(button, insets(ime = 300))
        animation.fraction = 0.5f
        button.dispatchWindowInsetsAnimationProgress(insets(ime = 150).toWindowInsets()!!, listOf(animation))
        assertEquals(58, layoutParams.bottomMargin)
        // Halfway, the keyboard is 150, so the button should sit 10 + 150 = 160 from the bottom.
        // The margin still gives 58, so the button is translated up by 160 - 58 = 102.
        assertEquals(-102f, button.translationY)

        button.dispatchWindowInsetsAnimationEnd(animation)
        assertEquals(0f, button.translationY)
        // At the end the translation is cleared and the margin takes the keyboard instead of the
        // bar. That gives 10 + 300 = 310, not 10 + 48 + 300.
        assertEquals(310, layoutParams.bottomMargin)
    }

    @Test
    fun barInsetsAddToTheViewsOwnPadding() {
        val list = View(context).apply { setPadding(8, 8, 8, 8) }
        list.applyInsets()
        // Dispatching twice checks that the insets are added to the original padding of 8, not
        // stacked on the padding set by the first dispatch.
        repeat(2) { ViewCompat.dispatchApplyWindowInsets(list, insets(ime = 0)) }
        // 8 + 24 = 32 at the top, and 8 + 48 = 56 at the bottom.
        assertEquals(32, list.paddingTop)
        assertEquals(56, list.paddingBottom)
    }
}
