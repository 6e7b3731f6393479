/*
 * Draws a selectable tile: a TextView label layered over a full-size View whose background shows
 * the checked or unchecked look. The init block reads the text and a mode from SelectButton
 * attributes. It then either sets up the overlay box for Checkbox mode or makes the container
 * itself a clickable button with its own background. After construction, setChecked swaps the
 * label color and the box background, and the setText overloads change only the label.
 */
package com.privovik.squireui.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.color.MaterialColors

import androidx.core.content.ContextCompat
import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.utils.bindText

class SelectButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label = TextView(context)
    private val box = View(context)

    private val uncheckedTextColor: Int
    private val checkedTextColor: Int
    /**
     * Each drawable is mutated so tint or state changes stay local to this view and don't reach
     * other users of the same resource.
     */
    private val uncheckedBackground = ContextCompat.getDrawable(context, R.drawable.bg_select_button_unchecked)?.mutate()
    private val checkedBackground = ContextCompat.getDrawable(context, R.drawable.bg_select_button_checked)?.mutate()
    private val buttonBackground = ContextCompat.getDrawable(context, R.drawable.bg_select_button)?.mutate()

    /**
     * Fixed at construction; setChecked reads it to decide whether checking has any effect.
     */
    private val mode: Mode

    init {
        uncheckedTextColor = MaterialColors.getColor(context, R.attr.squTextPrimary, "Color attribute was not resolved")
        checkedTextColor = MaterialColors.getColor(context, R.attr.squTextOnPrimary, "Color attribute was not resolved")

        val arr = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SelectButton,
            0, 0
        )
        try {
            label.text = arr.getText(R.styleable.SelectButton_selectText) ?: ""
            label.setTextAppearance(R.style.TextAppearance_Squire_SelectButton)
            // The int attribute indexes Mode.values(): 0 gives Checkbox, 1 gives Button, and any
            // index outside the array throws and falls back to Checkbox.
            mode = try {
                Mode.values()[arr.getInt(R.styleable.SelectButton_selectMode, 0)]
            } catch (e: Exception) {
                Mode.Checkbox
            }
        } finally {
            // The finally block recycles the array even if a read above throws.
            arr.recycle()
        }
        label.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        label.gravity = Gravity.CENTER
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label.setTextColor(uncheckedTextColor)

        when (mode) {
            Mode.Checkbox -> {
                setBackground(uncheckedBackground)
                box.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                )
                // The box covers the whole container and starts unchecked; setChecked changes only
                // this box and the label color.
                box.background = uncheckedBackground
            }
            Mode.Button -> {
                setBackground(buttonBackground)
                isClickable = true
            }
        }
        // The box is added first so the label draws above it.
        addView(box)
        addView(label)
    }

    enum class Mode {
        Checkbox,
        Button
    }

    fun setChecked(checked: Boolean) {
        // In Button mode the checked look never changes.
        if (mode == Mode.Button) return
        if (checked) {
            label.setTextColor(checkedTextColor)
            box.background = checkedBackground
        } else {
            label.setTextColor(uncheckedTextColor)
            box.background = uncheckedBackground
        }
    }

    fun setText(text: String) {
        label.text = text
    }

    fun setText(textId: Int) {
        label.setText(textId)
    }

    fun setText(text: Text?) {
        label.bindText(text)
    }
}
