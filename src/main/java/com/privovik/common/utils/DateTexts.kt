package com.privovik.common.utils

import com.privovik.resources.Text
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.TemporalAccessor

/**
 * The day of the month as an English ordinal: 1st, 2nd, 3rd, 11th, 22nd.
 */
fun formatDayOfMonth(day: Int): String = day.toString() + when {
    // The teens come first: 11, 12 and 13 give 11th, 12th and 13th, and 111 gives 111th, not
    // 111st.
    day % 100 in 11..13 -> "th"
    day % 10 == 1 -> "st"
    day % 10 == 2 -> "nd"
    day % 10 == 3 -> "rd"
    else -> "th"
}

/**
 * The time of day in the locale's short style, such as "11:00 AM". flags are DateUtils' format
 * flags of the caller; only the time is written.
 */
fun formatSpecificTime(time: TemporalAccessor, @Suppress("UNUSED_PARAMETER") flags: Int): Text =
    Text.PlainText(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(time))
