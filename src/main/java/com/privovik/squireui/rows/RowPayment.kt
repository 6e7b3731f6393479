/*
 * Payment row inflated from a layout that shows an icon, a source label and an info line.
 * setPaymentSource fills the label from the payment type: the wallets, prepaid appointments and
 * gift cards get fixed strings, and any other type shows masked last digits. The icon comes from
 * the PaymentSource's precomputed iconResId and is hidden for PUBLIC_PAID.
 */
package com.privovik.squireui.rows

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.privovik.squireui.R
import com.privovik.squireui.rows.RowPayment.UiPaymentType.*

class RowPayment @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var paymentIcon: ImageView
    var paymentSource: TextView
    var paymentInfo: TextView

    init {
        // Passing attachToRoot as true makes the inflated views children of this row. Each
        // requireViewById below throws if its id is missing from the layout.
        LayoutInflater.from(context).inflate(R.layout.row_payment_source, this, true)
        paymentIcon = requireViewById(R.id.paymentIconImageView)
        paymentSource = requireViewById(R.id.paymentSourceTextView)
        paymentInfo = requireViewById(R.id.paymentInfoTextView)
    }

    fun setPaymentIcon(paymentIconRes: Int) {
        paymentIcon.setImageResource(paymentIconRes)
    }

    fun setPaymentInfo(info: String) {
        paymentInfo.text = info
    }

    fun setPaymentSource(source: PaymentSource) {
        // Card types fall through to the else branch. For example, VISA with lastDigits "4242"
        // shows "•••• 4242 " with a trailing space.
        val paymentSourceText = when (source.uiPaymentType) {
            GOOGLE_PAY -> "Google Pay"
            APPLE_PAY -> "Apple Pay"
            PUBLIC_PAID -> "Appointment paid"
            GIFTCARD -> "Gift card"
            else -> "•••• ${source.lastDigits} "
        }
        this.paymentSource.text = paymentSourceText
        this.paymentIcon.setImageResource(source.iconResId)

        // Visibility is set in both branches so that a row switched away from PUBLIC_PAID shows
        // its icon again.
        if (source.uiPaymentType == PUBLIC_PAID) {
            this.paymentIcon.visibility = View.GONE
        } else {
            this.paymentIcon.visibility = View.VISIBLE
        }
    }
    data class PaymentSource(
            val uiPaymentType: UiPaymentType,
            val lastDigits: String = ""
    ) {
        /**
         * The icon is computed once, when the object is built. Because it is declared in the class
         * body, it is not part of equals. The when is exhaustive, so every new enum constant needs
         * a branch here.
         */
        val iconResId: Int = when (uiPaymentType) {
            GOOGLE_PAY -> R.drawable.ic_g_pay
            APPLE_PAY -> R.drawable.ic_apple_pay
            VISA -> R.drawable.visa
            MASTER_CARD -> R.drawable.mastercard
            AMERICAN_EXPRESS -> R.drawable.amex
            DINERS -> R.drawable.diners
            DISCOVER -> R.drawable.discover
            JCB -> R.drawable.jcb
            UNKNOWN, PUBLIC_PAID -> R.drawable.unknown
            GIFTCARD -> R.drawable.ic_gift_card
        }
    }
    enum class UiPaymentType(val title: String) {
        GOOGLE_PAY("Google Pay"),
        APPLE_PAY("Apple Pay"),
        VISA("Visa"),
        MASTER_CARD("MasterCard"),
        JCB("Jcb"),
        AMERICAN_EXPRESS("American Express"),
        DINERS("Diners Club"),
        DISCOVER("Discover"),
        UNKNOWN("Card"),
        GIFTCARD("Gift card"),
        PUBLIC_PAID("");

        companion object
    }
}
