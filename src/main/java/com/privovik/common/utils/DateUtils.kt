package com.privovik.common.utils

import com.privovik.resources.Text
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

object DateUtils {
    /**
     * The date in the locale's medium style, such as "Jan 5, 2027".
     */
    fun format(date: LocalDate): Text = Text.PlainText(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(date))
}

/**
 * The ordinal suffix alone of a day of the month: "st" for 1, "nd" for 22, "th" for 11.
 */
fun dayOfMonthSuffix(day: Int): String = formatDayOfMonth(day).removePrefix(day.toString())
