package com.privovik.squire.data.features.tips

import android.os.Parcelable
import com.privovik.common.Money
import kotlinx.parcelize.Parcelize

/**
 * A tip for a barber: one of the shop's percentages, or an amount the customer entered.
 */
sealed class Tip : Parcelable {
    /**
     * The money the tip adds, whatever its kind, so callers can total tips without checking which
     * kind they hold.
     */
    abstract val amount: Money

    /**
     * percentage is set when the entered amount matches a percentage of the price.
     */
    @Parcelize
    data class Custom(override val amount: Money, val percentage: Int? = null) : Tip()

    @Parcelize
    data class Predefined(val percentage: Int, override val amount: Money) : Tip()
}
