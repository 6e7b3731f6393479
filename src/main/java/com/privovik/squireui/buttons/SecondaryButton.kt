/*
 * Builds a secondary variant of the wrapped button: an inner AppCompatButton carrying the
 * background and foreground, plus a centered indeterminate spinner, both inside a FrameLayout. The
 * init block resolves drawables and text colors from SecondaryButton attributes, with theme
 * fallbacks, before adding the two children. The state setter switches between showing the saved
 * label and showing only the spinner. setEnabled separately drives the enabled flag and the text
 * color, and every setText overload ends in the CharSequence one, which refreshes the label used
 * on returning to Idle.
 */
package com.privovik.squireui.buttons

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.color.MaterialColors
import androidx.core.view.isVisible

import androidx.core.content.ContextCompat
import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.utils.bindCharSequence
import com.privovik.squireui.utils.resolveTextAppearance

class SecondaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val button = AppCompatButton(context, attrs, R.attr.squInnerButtonStyle)

    private val progress = ProgressBar(context)
    /**
     * Plain-string copy of the label; toString drops any spans, so Idle restores unstyled text.
     */
    private var text: String
    private val enabledTextColor: Int
    private val disabledTextColor: Int

    /**
     * Processing blanks the label and disables the button; Idle re-enables it and restores the
     * saved label but applies no text color.
     */
    var state: State = State.Idle
        set(value) {
            field = value
            when (value) {
                State.Idle -> {
                    progress.isVisible = false
                    button.text = text
                    button.isPressed = false
                    button.isEnabled = true
                }
                State.Processing -> {
                    progress.isVisible = true
                    button.text = ""
                    button.isEnabled = false
                }
            }
        }

    init {

        val arr = context.obtainStyledAttributes(attrs, R.styleable.SecondaryButton)

        val background = ContextCompat.getDrawable(
            context,
            arr.getResourceId(R.styleable.SecondaryButton_buttonBackground, R.drawable.bg_secondary_button)
        )?.mutate()
        arr.getColorStateList(R.styleable.SecondaryButton_buttonBackgroundTint)?.let {
            background?.setTintList(it)
        }
        // Here the background goes on the inner button itself, so the container draws nothing of
        // its own.
        button.background = background
        button.setTextAppearance(resolveTextAppearance(context, R.attr.squTextAppearanceButton))
        // Colors from XML are used first; otherwise squTextPrimary and squTextPrimaryDisabled come
        // from the theme.
        enabledTextColor = arr.getColor(R.styleable.SecondaryButton_buttonTextColor, MaterialColors.getColor(context, R.attr.squTextPrimary, "Color attribute was not resolved"))
        disabledTextColor = arr.getColor(R.styleable.SecondaryButton_buttonDisabledTextColor, MaterialColors.getColor(context, R.attr.squTextPrimaryDisabled, "Color attribute was not resolved"))

        button.foreground = ContextCompat.getDrawable(
            context,
            arr.getResourceId(R.styleable.SecondaryButton_buttonForeground, R.drawable.fg_secondary_button)
        )

        arr.recycle()


        // Cleared because the inner button was built from the container's attrs and would
        // otherwise share its id.
        button.id = View.NO_ID
        button.setTextColor(enabledTextColor)
        button.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        button.stateListAnimator = null
        button.isAllCaps = false
        // The initial label comes from any text in the XML attrs.
        text = button.text.toString()

        // 40dp in pixels, truncated; at density 3.0 this is 120 px.
        val width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            resources.displayMetrics
        ).toInt()
        val height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            resources.displayMetrics
        ).toInt()

        progress.layoutParams = LayoutParams(
            width,
            height
        ).apply {
            gravity = Gravity.CENTER
        }
        progress.isIndeterminate = true
        progress.isVisible = false
        // The spinner tint comes from the theme's squTextPrimary, not from the XML text color.
        progress.indeterminateDrawable.setTint(MaterialColors.getColor(context, R.attr.squTextPrimary, "Color attribute was not resolved"))
        addView(button)
        addView(progress)
    }

    /**
     * Updates the inner button and the text color directly without assigning state, so state and
     * the enabled flag change independently.
     */
    override fun setEnabled(enabled: Boolean) {
        button.isEnabled = enabled
        button.setTextColor(if (enabled) enabledTextColor else disabledTextColor)
        super.setEnabled(enabled)
    }

    /**
     * The listener sits on the inner button, which fills the container and takes the touches.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }

    fun setText(text: String?) {
        setText(text?.let { Text.PlainText(it) })
    }

    fun setText(text: Int) {
        setText(Text.ResText(text))
    }

    fun setText(text: Text?) {
        setText(text?.resolve(context))
    }

    fun setText(text: CharSequence?) {
        button.bindCharSequence(text)
        this.text = button.text.toString()
    }

    enum class State {
        Idle,
        Processing
    }
}
