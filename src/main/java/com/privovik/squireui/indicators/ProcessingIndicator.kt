/*
 * Spins an animated vector drawable while setLoading(true) holds. setLoading sets isAnimating and
 * visibility together and starts or stops the drawable. The end callback registered in init reads
 * isAnimating, so clearing it is what ends the restart loop.
 */
package com.privovik.squireui.indicators

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

import com.privovik.squireui.R

/**
 * A spinner: shown and turning while loading, gone otherwise.
 */
class ProcessingIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var isAnimating = false
        private set

    private val spinner = context.getDrawable(R.drawable.processing_indicator) as AnimatedVectorDrawable

    init {
        setImageDrawable(spinner)
        isVisible = false
        // The drawable runs one turn; it is started again while the indicator still animates.
        spinner.registerAnimationCallback(object : Animatable2.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable) {
                // The restart is posted rather than run inside the callback. It is skipped once
                // the view is detached or loading is off, so a removed or stopped indicator stays
                // still.
                post { if (isAttachedToWindow && isAnimating) spinner.start() }
            }
        })
    }

    fun setLoading(loading: Boolean) {
        isAnimating = loading
        isVisible = loading
        if (loading) spinner.start() else spinner.stop()
    }
}
