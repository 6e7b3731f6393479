/*
 * Builds the confirm screen's payment rows and its amount texts. A payment method becomes a card
 * row whose title string is picked by the method's kind, and both card kinds share one title.
 * Amounts become plain texts from Money's own formatting. toDiscountText always shows a taken-off
 * amount: 500 cents and -500 cents both give a minus sign before the formatted 500 cents.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main.data

import com.privovik.common.Money
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.BookingConfirmPaymentMethodListItem
import com.privovik.squire.screens.booking_flow_v3.confirm.main.itemId
import com.privovik.squireui.list.decoration.gap.BottomGap
import kotlin.math.abs

/**
 * Texts and rows of the confirm screen's list.
 */
object BookingConfirmMapper {
    /**
     * A payment method's row; it is clicked with the method's item id.
     */
    fun toListItem(method: PaymentMethod, selected: Boolean, interactive: Boolean) = BookingConfirmPaymentMethodListItem(
        id = method.itemId(),
        decorations = BottomGap.Default,
        iconImage = Image.ResImage(R.drawable.ic_booking_confirm_card),
        title = Text.ResText(
            when (method) {
                is PaymentMethod.GooglePay -> R.string.booking_confirm_google_pay
                is PaymentMethod.PayInPerson -> R.string.booking_confirm_pay_in_person
                is PaymentMethod.PaymentCard, is PaymentMethod.StripeCard -> R.string.booking_confirm_card
            }
        ),
        padded = true,
        interactive = interactive,
        selected = selected,
    )

    /**
     * Wraps any text so it is drawn in the colour of the theme's secondary text attribute,
     * resolved when shown.
     */
    fun toLabelText(text: Text): Text = Text.ColoredText(Color.ThemeColor(R.attr.textColorSecondary), text)

    /**
     * Keeps the amount's sign as given, unlike the discount text below it.
     */
    fun toPriceText(money: Money): Text = Text.PlainText(money.format())

    /**
     * A discount is shown taken off, whichever sign the cart gives it.
     */
    fun toDiscountText(money: Money): Text = Text.PlainText("-" + money.copy(cents = abs(money.cents)).format())
}
