package com.privovik.common.utils

import com.privovik.resources.Text
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The locale is read on every call, so the text follows a locale change.
 */
object DateUtils {
    /**
     * The date in the locale's medium style, such as "Jan 5, 2027".
     */
    fun format(date: LocalDate): Text = Text.PlainText(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(date))
}

/**
 * The day of the month with its ordinal suffix: "1st", "22nd", "11th".
 */
fun dayOfMonthSuffix(day: Int): String = formatDayOfMonth(day)
