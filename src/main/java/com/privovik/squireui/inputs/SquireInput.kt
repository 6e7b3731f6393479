/*
 * Abstract vertical layout that draws a shared frame around an input: a title row, an input box
 * and an error text. Subclasses place their own editor in inputContainer and supply focusableView,
 * inputValue and the hint and value hooks. Styled attributes are read once in init to set colors,
 * corner radius, title, visibility and background, and to choose an Appearance that draws the box.
 * Visual changes go through the state property, which is set by setError and by the focus listener
 * installed in onFinishInflate. Hint setup and Appearance.initialize run in onFinishInflate, after
 * inflation has finished.
 */
package com.privovik.squireui.inputs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.privovik.resources.Text
import com.privovik.squireui.R
import com.privovik.squireui.databinding.InputSquireBinding
import com.privovik.squireui.inputs.appearance.OutlineInputAppearance
import com.privovik.squireui.inputs.appearance.UnderlineInputAppearance
import com.privovik.squireui.utils.bindString
import com.privovik.squireui.utils.bindText

public abstract class SquireInput<T> @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = R.attr.squInputStyle,
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * Property initializers run before init, so the binding already exists when init reads
     * binding.inputContainer and binding.inputBox.
     */
    private val binding = InputSquireBinding.inflate(LayoutInflater.from(context), this)

    private val hint: String?
    val focusedColor: Int
    val errorColor: Int

    val textHintColor: Int
    val cornerRadius: Float

    val inputContainer: FrameLayout
    private val appearance: Appearance

    /**
     * Compared with the wall clock in setInputValue.
     */
    private var lastUpdateTime: Long = 0L

    init {
        inputContainer = binding.inputContainer
        orientation = VERTICAL

        // defStyle supplies the default style; the TypedArray is recycled at the end of init.
        val a =
            context.obtainStyledAttributes(attributeSet, R.styleable.SquireInput, defStyle, 0)
        hint = a.getString(R.styleable.SquireInput_inputHint)
        errorColor = a.getColor(R.styleable.SquireInput_inputErrorColor, Color.RED)
        focusedColor = a.getColor(R.styleable.SquireInput_inputFocusedColor, Color.BLACK)
        textHintColor = a.getColor(R.styleable.SquireInput_inputHintColor, Color.BLACK)

        // Defaults to 4dp in pixels, e.g. 8px at a display density of 2.0.
        cornerRadius = a.getDimension(R.styleable.SquireInput_inputCornerRadius,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics
            ))

        // Value 0, which is also the default when unset, selects the underline look; any other
        // value selects the outline look with cornerRadius.
        appearance = when (a.getInt(R.styleable.SquireInput_inputAppearance, 0)) {
            0 -> UnderlineInputAppearance(binding.inputBox)
            else -> OutlineInputAppearance(binding.inputBox, cornerRadius)
        }

        binding.title.bindString(a.getString(R.styleable.SquireInput_inputTitle))
        binding.title.setTextColor(textHintColor)
        // Title row is shown unless the attribute is set to false.
        binding.titleContainer.isVisible = a.getBoolean(R.styleable.SquireInput_inputShowTitle, true)

        binding.errorText.isVisible = a.getBoolean(R.styleable.SquireInput_inputShowError, true)
        binding.errorText.setTextColor(errorColor)
        // Clips the box's content to its outline, so a rounded outline also clips its children.
        binding.inputBox.clipToOutline = true

        // A missing attribute yields null, which clears the box background.
        setInputBackground(a.getDrawable(R.styleable.SquireInput_inputBackground))

        a.recycle()
    }

    fun interface OnInputFocusChangeListener {
        fun onInputFocusChanged(input: SquireInput<*>, hasFocus: Boolean)
    }

    sealed class State {
        data object Idle : State()
        data class Error(val message: Text) : State()
        data object Focused : State()
    }

    /**
     * Equal states are skipped; Error is a data class, so a new Error with an equal message does
     * not redraw.
     */
    var state: State = State.Idle
        set(value) {
            if (field == value) return

            field = value

            when (value) {
                is State.Error -> {
                    binding.errorText.bindText(value.message)
                    // Selected is true for both Error and Focused, so selector drawables on the
                    // box react to both.
                    binding.inputBox.isSelected = true
                    appearance.showError(errorColor)
                }
                is State.Focused -> {
                    applyFocusedState()
                }
                is State.Idle -> {
                    // Null clears any earlier error message.
                    binding.errorText.bindString(null)
                    binding.inputBox.isSelected = false
                    appearance.showIdle()
                }
            }
        }

    /**
     * A message wins over focus; a null message falls back to Focused while the focusable view has
     * focus, otherwise Idle.
     */
    public open fun setError(message: Text?) {
        state = if (message != null) {
            State.Error(message)
        } else if (hasInputFocus()) {
            State.Focused
        } else {
            State.Idle
        }
    }

    public fun setInputBackground(background: Drawable?) {
        binding.inputBox.background = background
    }

    /**
     * Clears the error text because Focused replaces any Error; subclasses call super first, then
     * add their own steps.
     */
    open fun applyFocusedState() {
        with(binding) {
            inputBox.isSelected = true

            errorText.bindString(null)
            appearance.showFocused(focusedColor)
        }
    }

    private var onInputFocusChangeListener: OnInputFocusChangeListener? = null

    fun setOnInputFocusChangeListener(listener: OnInputFocusChangeListener?) {
        onInputFocusChangeListener = listener
    }

    /**
     * False when the subclass has no focusable view.
     */
    open fun hasInputFocus() = focusableView?.hasFocus() ?: false

    public open fun requestInputFocus() {
        focusableView?.requestFocus()
    }

    /**
     * When null, no focus listener is installed and focus never changes state.
     */
    abstract val focusableView: View?

    abstract val inputValue: T

    /**
     * Final so subclasses cannot skip the hint, appearance and focus listener setup.
     */
    final override fun onFinishInflate() {
        super.onFinishInflate()

        setHint(hint?.let { Text.PlainText(it) })

        appearance.initialize()
        focusableView?.let {
            // Focus changes overwrite any current state, including Error; the external listener is
            // notified after the state has changed.
            it.setOnFocusChangeListener { v, hasFocus ->
                state = if (hasFocus) State.Focused else State.Idle
                onInputFocusChangeListener?.onInputFocusChanged(this@SquireInput, hasFocus)
            }
        }
    }

    /**
     * Default does nothing; subclasses show the hint in their own views.
     */
    open fun setHint(hint: Text?) {}

    public fun setTitle(title: Text?) {
        binding.title.bindText(title)
    }

    public fun setTitleHint(titleHint: Text?) {
        binding.titleHint.bindText(titleHint)
        // isInvisible keeps the title hint's space in the layout while the hint is empty.
        binding.titleHint.isInvisible = binding.titleHint.text.isNullOrEmpty()
    }

    fun setInputValue(value: T) {
        // Compares with the subclass's current inputValue using equals, so an equal value is not
        // reapplied.
        if (inputValue == value) return
        // Updates arriving within 300 ms of lastUpdateTime are ignored.
        if (System.currentTimeMillis() - lastUpdateTime < 300) return

        setInputValueInternal(value)
    }

    /**
     * Subclasses write the value into their views; the default does nothing.
     */
    open fun setInputValueInternal(value: T) {}

    /**
     * Implementations receive the input box in their constructor; initialize is called once from
     * onFinishInflate.
     */
    interface Appearance {
        fun initialize()
        fun showFocused(focusColor: Int)
        fun showIdle()
        fun showError(errorColor: Int)
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
