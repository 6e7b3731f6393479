/*
 * Wraps an inner AppCompatButton and an indeterminate ProgressBar in a FrameLayout to make a
 * filled button with three display states. The init block reads styled attributes for the
 * background, tint, foreground and text colors, then stacks the button and the centered spinner as
 * children. After that, the state setter drives every visual change: it toggles the spinner, swaps
 * the label between the saved text and an empty string, and sets the text color and the enabled
 * flags on both the inner button and the container. setEnabled and the setText overloads feed that
 * same setter and the saved text.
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

class PrimaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public, so callers can reach the inner view directly; it is built from the container's own
     * XML attrs, with squInnerButtonStyle as its default style attribute.
     */
    val button = AppCompatButton(context, attrs, R.attr.squInnerButtonStyle)

    private val progress = ProgressBar(context)
    /**
     * Label to restore when leaving Processing, which blanks the button's own text; every setText
     * call refreshes it.
     */
    private var text: CharSequence? = null
    private val enabledTextColor: Int
    private val disabledTextColor: Int

    /**
     * Processing leaves the text color and pressed flag as they were and blanks the label, so the
     * spinner shows alone on the background.
     */
    var state: State = State.Idle
        set(value) {
            field = value
            when (value) {
                State.Idle -> {
                    progress.isVisible = false
                    button.text = text
                    button.isPressed = false
                    button.setTextColor(enabledTextColor)
                    button.isEnabled = true
                    // super.setEnabled changes the container's flag without going through the
                    // overridden setEnabled, which would assign state again.
                    super.setEnabled(true)
                }
                State.IdleDisabled -> {
                    progress.isVisible = false
                    button.text = text
                    button.isPressed = false
                    button.setTextColor(disabledTextColor)
                    button.isEnabled = false
                    super.setEnabled(false)
                }
                State.Processing -> {
                    progress.isVisible = true
                    button.text = ""
                    button.isEnabled = false
                    super.setEnabled(false)
                }
            }
        }

    init {

        val arr = context.obtainStyledAttributes(attrs, R.styleable.PrimaryButton)

        val background = ContextCompat.getDrawable(
            context,
            arr.getResourceId(R.styleable.PrimaryButton_buttonBackground, R.drawable.bg_primary_button)
        )?.mutate()
        arr.getColorStateList(R.styleable.PrimaryButton_buttonBackgroundTint)?.let {
            background?.setTintList(it)
        }
        // The background sits on the container instead of the inner button, and clipToOutline
        // clips both children, including the spinner and the inner foreground, to its outline.
        button.background = null
        clipToOutline = true
        setBackground(background)
        button.setTextAppearance(
            resolveTextAppearance(
                context,
                R.attr.squTextAppearanceButton
            )
        )
        // Falls back to the theme's squTextOnPrimary when the attribute is missing; the disabled
        // color below falls back to squTextOnPrimaryDisabled in the same way.
        enabledTextColor = arr.getColor(
            1,
            MaterialColors.getColor(context, R.attr.squTextOnPrimary, "Color attribute was not resolved")
        )
        disabledTextColor = arr.getColor(
            5,
            MaterialColors.getColor(context, R.attr.squTextOnPrimaryDisabled, "Color attribute was not resolved")
        )

        button.foreground = ContextCompat.getDrawable(
            context,
            arr.getResourceId(R.styleable.PrimaryButton_buttonForeground, R.drawable.fg_primary_button)
        )

        // Recycled only after every read from arr above; arr must not be read after this.
        arr.recycle()


        // The inner button was created with the same attrs, so without this it would carry the
        // container's android:id.
        button.id = View.NO_ID
        button.setTextColor(enabledTextColor)
        button.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        button.stateListAnimator = null
        button.isAllCaps = false
        // Captures any text given in the XML attrs so the first Idle transition can restore it.
        text = button.text

        // 40dp converted to pixels and truncated; at density 2.0 this gives 80 px for both width
        // and height.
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
        // The spinner is tinted with the enabled text color so it matches the label it replaces.
        progress.indeterminateDrawable.setTint(enabledTextColor)
        addView(button)
        addView(progress)
    }

    /**
     * Maps the flag onto Idle or IdleDisabled, so setEnabled(true) during Processing also ends
     * Processing.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        state = if (enabled) State.Idle else State.IdleDisabled
    }

    /**
     * Clicks go to the inner button, which fills the container and receives the touches.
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

    /**
     * The other overloads all end here; the text is read back from the button so the saved copy is
     * exactly what bindCharSequence set.
     */
    fun setText(text: CharSequence?) {
        button.bindCharSequence(text)
        this.text = button.text
    }

    enum class State {
        Idle,
        IdleDisabled,
        Processing
    }
}
