/*
 * Describes the card entry sheet's list rows and binds them: one row wraps Stripe's card input
 * widget and another a checkbox. Each delegate sends user changes out through the callback it is
 * given and refills its views from the item on every bind.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data

import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations
import com.stripe.android.view.CardInput
import com.stripe.android.view.CardInputWidget

/**
 * The card's fields; cardInfo, when set, is put into them once.
 */
data class EditableCardInputListItem(
    override val id: String,
    override var decorations: List<Decoration>,
    val title: Text,
    val errorText: Text?,
    val isEnabled: Boolean,
    val hint: Text,
    val cardInfo: CardInput?,
    val isStandAlone: Boolean,
) : SquireUniqueListItem(), HasDecorations

data class CardDefaultCheckboxListItem(
    override val id: String,
    val text: Text,
    val isChecked: Boolean,
    override var decorations: List<Decoration>,
) : SquireUniqueListItem(), HasDecorations

fun outlinedCardInputDelegate(onChanged: (CardInput) -> Unit) =
    adapterDelegate<EditableCardInputListItem, SquireListItem>(R.layout.item_outlined_card_input) {
        val title = findViewById<TextView>(R.id.title)
        val input = findViewById<CardInputWidget>(R.id.cardInputWidget)
        val error = findViewById<TextView>(R.id.error)
        // Set once when the holder is made; each widget change goes straight to onChanged.
        input.onCardChanged = onChanged
        bind {
            title.text = item.title.resolve(context)
            input.isEnabled = item.isEnabled
            input.cardNumberEditText.hint = item.hint.resolve(context)
            // Every bind whose item carries cardInfo overwrites number, expiry and CVC; with null,
            // the fields keep what was typed.
            item.cardInfo?.let {
                input.setCardNumber(it.number)
                input.expiryDateEditText.setText(it.expiry)
                input.cvcEditText.setText(it.cvc)
            }
            // The error line is hidden whenever errorText is null.
            error.isVisible = item.errorText != null
            error.text = item.errorText?.resolve(context)
        }
    }

fun cardDefaultCheckboxItemDelegate(onChecked: (Boolean) -> Unit) =
    adapterDelegate<CardDefaultCheckboxListItem, SquireListItem>(R.layout.item_booking_card_default_checkbox) {
        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        bind {
            // The listener is removed while isChecked is set from the item, so binding never
            // reports a change back through onChecked.
            checkbox.setOnCheckedChangeListener(null)
            checkbox.text = item.text.resolve(context)
            checkbox.isChecked = item.isChecked
            checkbox.setOnCheckedChangeListener { _, isChecked -> onChecked(isChecked) }
        }
    }
