/*
 * Abstract SquireInput whose editor is a single label inflated into inputContainer. The whole view
 * is focusable and is its own focusableView, so focus on it drives the base state. Init styles the
 * label's text color and a tinted trailing icon from SquireLabelInput attributes. Entering the
 * Focused state also calls performClick, so a click listener on this view runs when focus arrives.
 */
package com.privovik.squireui.inputs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.databinding.InputSquireLabelBinding

abstract class SquireLabelInput<T> @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = R.attr.squLabelInputStyle,
) : SquireInput<T>(context, attributeSet, defStyle) {

    /**
     * Attached into inputContainer and public so subclasses can reach the label.
     */
    val binding: InputSquireLabelBinding =
        InputSquireLabelBinding.inflate(
            LayoutInflater.from(context),
            inputContainer,
            true
        )

    init {
        with(binding.label) {
            val a =
                context.obtainStyledAttributes(attributeSet, R.styleable.SquireLabelInput, defStyle, 0)

            val textHintColor = a.getColorStateList(0)
            setTextColor(textHintColor)

            val icon = a.getDrawable(5)
            val iconColor = a.getColor(6, Color.BLACK)
            // Tint applies only when an icon is present.
            icon?.let { it.setTint(iconColor) }

            // Icon goes in the end slot; null leaves no icon.
            setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)

            a.recycle()
        }

        // Needed because focusableView is this view; touch-mode focus lets a tap trigger the
        // Focused state.
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override val focusableView: View
        get() = this

    final override fun applyFocusedState() {
        super.applyFocusedState()
        performClick()
    }

    override fun setHint(hint: Text?) {
        // A null hint clears the label's hint.
        binding.label.hint = hint?.resolve(context)
    }

    fun setIcon(icon: Drawable?) {
        binding.label.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
    }
}
