/*
 * A card for entering a custom tip amount, switching between an Idle state that shows a title or
 * percentage label and a Focused state that shows the amount input, currency symbol and confirm
 * button. Callers supply the currency and starting amount through setAmount; until a currency is
 * set, inputValue stays null. Focus changes on the input drive setState, and each real state
 * change runs updateViews. Pressing Done or the confirm button passes the parsed input to
 * onConfirmed, and hiding the keyboard clears focus, which returns the card to Idle.
 */
package com.privovik.squire.screens.booking_flow_v3.cart.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.privovik.common.Money
import com.privovik.common.parseMoney
import com.privovik.common.toMoneyValue
import com.privovik.common.insets.applyInsetsListener
import com.privovik.common.utils.hideKeyboard
import com.privovik.common.utils.showKeyboard
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBookingCartTipCustomBinding
import com.privovik.squireui.utils.MoneyInputFilter
import com.privovik.squireui.utils.bindString
import com.privovik.squireui.utils.rippleColorOf
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class CartCustomTipView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.Widget_Squire_CartCustomTipView,
) :
    MaterialCardView(context, attrs, defStyleAttr) {
    private val binding =
        ItemBookingCartTipCustomBinding.inflate(LayoutInflater.from(context), this)

    var initialAmount: Money? = null
    var currency: Currency? = null

    var state: State = State.Idle
        private set

    var onClick: (View) -> Unit = {}
    var onFocusChanged: (hasFocus: Boolean) -> Unit = {}
    var onConfirmed: (money: Money?) -> Unit = {}

    var percent: String = ""
        set(value) {
            field = value
            binding.percentage.bindString(value)
        }

    // Null whenever currency is unset, so until setAmount runs the title stays visible and
    // onConfirmed receives null.
    private val inputValue: Money?
        get() {
            return currency
                ?.let { binding.input.text?.toString()?.parseMoney(it) }
        }

    // A currency formatter with its symbol blanked, grouping off and at most two fraction digits;
    // setFormattedCents trims the result because removing the symbol can leave spacing around the
    // number.
    private val format = NumberFormat.getCurrencyInstance() as DecimalFormat

    init {
        format.isGroupingUsed = false
        format.minimumFractionDigits = 0
        format.maximumFractionDigits = 2
        format.decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
            .apply { currencySymbol = "" }

        // Colors are resolved from the XML attributes first, then the theme's defStyleAttr, then
        // defStyleRes as the fallback; the array is recycled once all four are read.
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.CartCustomTipView, defStyleAttr, defStyleRes)
        setCardBackgroundColor(a.getColorStateList(R.styleable.CartCustomTipView_tipCardBackground))
        binding.confirm.backgroundTintList = a.getColorStateList(R.styleable.CartCustomTipView_tipConfirmTint)
        binding.confirm.iconTint = a.getColorStateList(R.styleable.CartCustomTipView_tipIconTint)

        // Text color
        a.getColorStateList(R.styleable.CartCustomTipView_tipTextColor).let { textColor ->
            binding.title.setTextColor(textColor)
            binding.percentage.setTextColor(textColor)
            binding.input.setTextColor(textColor)
            binding.currency.setTextColor(textColor)
        }
        a.recycle()

        // The same card setup as CartPredefinedTipView (no checked icon, flat, shared shape,
        // checkable with ripple) keeps the two tip cards looking alike.
        checkedIcon = null
        cardElevation = 0F
        shapeAppearanceModel = ShapeAppearanceModel.builder(
            context,
            R.style.PredefinedTipCardShapeModel,
            0,
        ).build()
        setCardForegroundColor(null)
        rippleColor = context.rippleColorOf()
        isCheckable = true

        setOnClickListener { onClick(it) }

        // Only the Done action confirms and consumes the event; any other action returns false so
        // the default editor handling still runs.
        binding.input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                notifyConfirmed()
                true
            } else {
                false
            }
        }
        // Gaining focus enters Focused and raises the keyboard; losing focus reports
        // onFocusChanged(false) before switching to Idle.
        binding.input.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                setState(State.Focused)
                focusInput()
            } else {
                onFocusChanged(false)
                setState(State.Idle)
            }
        }
        binding.confirm.setOnClickListener { notifyConfirmed() }

        binding.input.filters = arrayOf(MoneyInputFilter(4))
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // The confirm button appears only while editing and only when there is text to
            // confirm, so clearing the field hides it again.
            override fun afterTextChanged(s: Editable?) {
                val isVisible = state == State.Focused && !s.isNullOrEmpty()
                binding.confirm.isVisible = isVisible
            }
        })

        // Applies the starting Idle state, hiding the input, confirm button and currency label
        // before any amount is set.
        updateViews()
    }

    // A null value clears the field; otherwise the value is formatted with the symbol-free
    // formatter.
    private fun setFormattedCents(cents: Long?) {
        if (cents == null) {
            binding.input.setText("")
        } else {
            val formattedValue = cents.toMoneyValue().run(format::format)
            binding.input.setText(formattedValue.trim())
        }
    }

    fun startEditing() {
        setState(State.Focused)
        focusInput()
    }

    fun hideKeyboard() {
        binding.input.context.hideKeyboard(binding.input)
    }

    fun reset() {
        initialAmount = null
        hideKeyboard()
        setFormattedCents(null)
        // When the card is already Idle, setState(Idle) returns early without calling updateViews,
        // so the title or percentage visibility has to be refreshed here explicitly.
        if (state == State.Idle) updateTitleVisibility()
        setState(State.Idle)
    }

    fun setAmount(amount: Money?, currency: Currency) {
        initialAmount = amount
        this.currency = currency
        // The currency label shows the localized symbol of a zero amount in the given currency.
        binding.currency.bindString(Money(this.currency!!, ZERO.toLong()).localizedSymbol)

        setFormattedCents(amount?.cents)
        // In Focused state the title stays hidden, so the title and percentage visibility is
        // refreshed only while Idle.
        if (state == State.Idle) updateTitleVisibility()
    }

    fun focusInput() {
        with(binding.input) {
            requestFocus()
            // Moves the cursor to the end so typing continues after the existing amount.
            setSelection(length())
            context.showKeyboard(this)
        }
    }

    private fun notifyConfirmed() {
        onConfirmed(inputValue)
    }

    private fun setState(newState: State) {
        // Repeated transitions to the same state are ignored, so updateViews and its keyboard
        // calls run only on real changes.
        if (state == newState) return
        state = newState
        updateViews()
    }

    fun updateViews() {
        when (state) {
            State.Focused -> {
                // Focused marks the card activated and checked; the title is made invisible rather
                // than gone, so it keeps its layout space while the percentage is removed.
                actAsChecked()
                binding.apply {
                    title.isInvisible = true
                    percentage.isVisible = false

                    input.isVisible = true
                    confirm.isVisible = !input.text.isNullOrEmpty()
                    currency.isVisible = true
                }
                focusInput()
            }
            State.Idle -> {
                // Idle clears the activated state but leaves isChecked unchanged.
                isActivated = false
                hideKeyboard()
                updateTitleVisibility()
                binding.input.isVisible = false
                binding.confirm.isVisible = false
                binding.currency.isVisible = false
            }
        }
    }

    private fun actAsChecked() {
        isActivated = true
        isChecked = true
    }

    fun updateTitleVisibility() {
        // The title shows while no amount can be parsed; otherwise the percentage label replaces
        // it.
        binding.title.isVisible = inputValue == null
        binding.percentage.isVisible = binding.title.isVisible.not()
    }

    sealed class State {

        data object Idle : State()

        data object Focused : State()
    }

    companion object {
        const val ZERO = 0
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Leave editing once the keyboard is hidden
        applyInsetsListener(parent = this) { insets ->
            if (!insets.isVisible(WindowInsetsCompat.Type.ime())) {
                binding.input.clearFocus()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Removes the insets listener installed in onAttachedToWindow so it does not remain on a
        // detached view.
        ViewCompat.setOnApplyWindowInsetsListener(this, null)
        super.onDetachedFromWindow()
    }
}
