/*
 * Applies each animation frame's value to a CardBorderLayout. The mode fixed at construction picks
 * what the value drives: the outer margins for mode 0, the border colour for mode 1, and the
 * border width for any other mode.
 */
package app.squire.animation

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovik.squireui.widgets.CardBorderLayout

class CardBorderUpdateListener(
    val layout: CardBorderLayout,
    val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when(mode) {
            0 -> {
                val value = animation.animatedValue as Int

                layout.outerLayout.apply {
                    // Sets all four margins to the frame value and then reassigns the params, so
                    // the view requests a new layout pass.
                    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.setMargins(value, value, value, value)

                    this.layoutParams = layoutParams
                }
            }
            // Any mode other than 0 or 1 needs an animator that produces Float values, or the cast
            // fails.
            1 ->
                layout.bgShapeDrawable.setBorderColor(animation.animatedValue as Int)
            else -> layout.bgShapeDrawable.setBorderWidth(animation.animatedValue as Float)
        }
    }
}
