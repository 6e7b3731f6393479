package com.privovik.common.data.payment.cards

import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.privovik.squireui.R
import kotlinx.parcelize.Parcelize

/**
 * A card the customer saved with the payment service, to pay with or hold a reservation.
 */
@Parcelize
data class PaymentCard(
    val id: String,
    val brand: PaymentCardResponse.Details.Brand,
    val last4: String,
) : Parcelable {
    /**
     * A brand as a payment row shows it, with its icon; Google Pay shows as a brand of its own.
     */
    enum class Brand(@DrawableRes val iconRes: Int) {
        /**
         * Only Google Pay has an entry here; card brands use the brand type of
         * PaymentCardResponse, as the brand field does.
         */
        GOOGLE_PAY(R.drawable.ic_g_pay),
    }
}
