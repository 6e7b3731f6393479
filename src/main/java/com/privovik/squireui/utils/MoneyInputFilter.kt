package com.privovik.squireui.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets through only an amount with at most maxWholeDigits before the point and two after it, such
 * as "1250.50"; an edit that would break that is dropped.
 */
class MoneyInputFilter(private val maxWholeDigits: Int) : InputFilter {
    /**
     * Either separator is accepted and both parts may be empty; with 5 whole digits "12345,99" and
     * "." match but "123456" does not.
     */
    private val amount = Regex("\\d{0,$maxWholeDigits}([.,]\\d{0,2})?")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        // null keeps the edit as typed; the empty string replaces the inserted text with nothing.
        return if (amount.matches(result)) null else ""
    }
}
