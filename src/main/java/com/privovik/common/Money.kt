package com.privovik.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.text.NumberFormat
import java.util.Currency

/**
 * An amount in the currency's minor units (cents for USD).
 */
@Parcelize
data class Money(val currency: Currency, val cents: Long) : Parcelable {

    /**
     * Sums two amounts of one currency; a different currency is a programming error.
     */
    operator fun plus(other: Money): Money {
        // Only amounts of one currency add; otherwise this throws IllegalArgumentException.
        require(currency == other.currency) { "Can't add $currency and ${other.currency}" }
        return copy(cents = cents + other.cents)
    }

    fun isNonZero(): Boolean = cents != 0L

    /**
     * The currency's sign in the default locale, such as "$".
     */
    val localizedSymbol: String get() = currency.symbol

    /**
     * The amount with its currency sign, in the default locale.
     */
    fun format(): String = NumberFormat.getCurrencyInstance().let {
        it.currency = currency
        // Minor units become a decimal by the currency's fraction digits: 1250 USD cents give
        // 12.50, and 1250 JPY stays 1250.
        it.format(cents.toBigDecimal().movePointLeft(currency.defaultFractionDigits))
    }
}
