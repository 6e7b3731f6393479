package com.privovik.common.data.storage.converters

import java.util.Currency

/**
 * Stores a currency as its ISO 4217 code.
 */
class CurrencyConverter {
    fun toCurrencyCode(currency: Currency?): String? = currency?.currencyCode

    /**
     * An unknown code throws IllegalArgumentException, and null stays null.
     */
    fun fromCurrencyCode(code: String?): Currency? = code?.let { Currency.getInstance(it) }
}
