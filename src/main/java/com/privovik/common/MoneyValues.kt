package com.privovik.common

import java.math.BigDecimal
import java.util.Currency

/**
 * The amount a customer typed, such as "12.5" or "12,50", in the currency's minor units; null
 * when the text is empty or not a number.
 */
fun String.parseMoney(currency: Currency): Money? =
    trim().replace(',', '.').toBigDecimalOrNull()
        ?.movePointRight(currency.defaultFractionDigits)
        ?.toLong()
        ?.let { Money(currency, it) }

/**
 * Cents as a decimal amount: 1250 gives 12.50.
 */
fun Long.toMoneyValue(): BigDecimal = toBigDecimal().movePointLeft(2)
