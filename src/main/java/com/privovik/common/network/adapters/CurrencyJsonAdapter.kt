/*
 * Moshi adapter for ISO 4217 currency codes. Reads are upper-cased before lookup and writes are
 * lower-cased, so "eur" and "EUR" both read as EUR.
 */
package com.privovik.common.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Currency

class CurrencyJsonAdapter : JsonAdapter<Currency>() {
    override fun fromJson(reader: JsonReader): Currency {
        // Unknown codes make getInstance throw IllegalArgumentException.
        val string = reader.nextString()!!
        return Currency.getInstance(string.uppercase())
    }

    override fun toJson(writer: JsonWriter, value: Currency?) {
        writer.value(value!!.currencyCode.lowercase())
    }
}
