// Stand-in for Stripe's Android card widget (Stripe's Android SDK is not served here): fields for the card's number,
// expiry (MM/YY) and CVC, telling the card entered after each edit. Written from the card entry's calls.
package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.widget.doAfterTextChanged

class CardInputWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    val cardNumberEditText = EditText(context)
    val expiryDateEditText = EditText(context)
    val cvcEditText = EditText(context)

    var onCardChanged: ((CardInput) -> Unit)? = null

    val card: CardInput
        get() = CardInput(cardNumberEditText.text.toString(), expiryDateEditText.text.toString(), cvcEditText.text.toString())

    /**
     * There is no postal code field, and neither the number nor the expiry is formatted as digits
     * are typed, unlike Stripe's widget.
     */
    init {
        orientation = HORIZONTAL
        expiryDateEditText.hint = "MM/YY"
        cvcEditText.hint = "CVC"
        listOf(cardNumberEditText to 2f, expiryDateEditText to 1f, cvcEditText to 1f).forEach { (field, weight) ->
            field.inputType = InputType.TYPE_CLASS_NUMBER
            field.doAfterTextChanged { onCardChanged?.invoke(card) }
            addView(field, LayoutParams(0, LayoutParams.WRAP_CONTENT, weight))
        }
        expiryDateEditText.inputType = InputType.TYPE_CLASS_DATETIME
    }

    fun setCardNumber(number: String?) = cardNumberEditText.setText(number)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        children.forEach { it.isEnabled = enabled }
    }
}
