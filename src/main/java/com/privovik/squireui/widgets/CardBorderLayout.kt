/*
 * Lays a view behind its children whose background is a rounded, stroked drawable, so the border
 * follows the layout's size. The drawable's stroke colour and width can each be changed on their
 * own, and every setter reapplies both through setStroke. borderAnimator runs three value
 * animators together, each reporting to a CardBorderUpdateListener with its own index.
 * setBorderEnabled hands the new flag to a CardBorderCallback.
 */
package com.privovik.squireui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.squire.animation.CardBorderCallback
import app.squire.animation.CardBorderUpdateListener
import com.privovik.squireui.R

import kotlin.properties.Delegates

/**
 * A card whose border is drawn by outerLayout, a view behind the content. borderAnimator draws
 * the border in: it closes in from an 8dp inset while fading in and thickening to 2dp.
 */
class CardBorderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read once at construction, and every dp size below is multiplied by it: density 3 makes the
     * 2dp border 6px.
     */
    private val density = resources.displayMetrics.density
    private val borderColor = ContextCompat.getColor(context, R.color.squireBrand)
    private val borderWidth = 2 * density

    /**
     * Corner radius 8dp. It is public, so outside code can change the stroke through its setters.
     */
    val bgShapeDrawable = BorderDrawable(borderColor, borderWidth, 8 * density)

    val outerLayout = View(context).apply {
        id = generateViewId()
        background = bgShapeDrawable
    }

    /**
     * Delegates.observable calls the handler only on assignment, so the initial true value
     * triggers nothing. Every setBorderEnabled call triggers it, even when the value is unchanged.
     */
    private var borderShown: Boolean by Delegates.observable(true) { _, _, value ->
        CardBorderCallback(this, 7)(value)
    }

    val borderAnimator: Animator = AnimatorSet().apply {
        // Three animators run in parallel: the inset goes from 8dp in whole pixels to 0 (21 to 0
        // at density 2.625), the colour from transparent to the brand colour, and the stroke width
        // from 0 to 2dp.
        playTogether(
            ValueAnimator.ofInt((8 * density).toInt(), 0).apply {
                addUpdateListener(CardBorderUpdateListener(this@CardBorderLayout, 0))
            },
            ValueAnimator.ofArgb(Color.TRANSPARENT, borderColor).apply {
                addUpdateListener(CardBorderUpdateListener(this@CardBorderLayout, 1))
            },
            ValueAnimator.ofFloat(0f, borderWidth).apply {
                addUpdateListener(CardBorderUpdateListener(this@CardBorderLayout, 2))
            },
        )
        // The set's duration overrides each child animator's, so all three start and finish
        // together.
        duration = 300L
    }

    init {
        // Index 0 puts the border view first, so it draws beneath all other children. Width and
        // height 0, with all four sides tied to the parent, make it fill the layout.
        addView(outerLayout, 0, LayoutParams(0, 0).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })
    }

    fun setBorderEnabled(enabled: Boolean) {
        borderShown = enabled
    }

    /**
     * Draws the border again with the drawable's current colour and width.
     */
    fun updateBorder() {
        bgShapeDrawable.invalidateSelf()
    }

    /**
     * Keeps its own colour and width because setStroke takes both at once, so changing one must
     * pass the other again.
     */
    class BorderDrawable(private var color: Int, private var width: Float, radius: Float) : GradientDrawable() {
        init {
            cornerRadius = radius
            setStroke(width.toInt(), color)
        }

        fun setBorderColor(color: Int) {
            this.color = color
            setStroke(width.toInt(), color)
        }

        fun setBorderWidth(width: Float) {
            this.width = width
            // toInt truncates: a 1.9px width during the animation gives a 1px stroke, and anything
            // under 1px gives 0.
            setStroke(width.toInt(), color)
        }
    }
}
