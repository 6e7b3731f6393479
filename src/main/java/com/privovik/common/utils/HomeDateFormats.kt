package com.privovik.common.utils

import android.text.format.DateUtils
import com.privovik.common.time.ShopDateTime
import com.privovik.resources.Text
import com.privovik.squire.R

/**
 * The day with its ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 22nd.
 */
fun Int.formatDayOfMonth(): String = this.toString() + when {
    // The teens come first: 12 gives 12th and 112 gives 112th, though they end in 2.
    this % 100 in 11..13 -> "th"
    this % 10 == 1 -> "st"
    this % 10 == 2 -> "nd"
    this % 10 == 3 -> "rd"
    else -> "th"
}

/**
 * The time of day in the shop's zone; DateUtils.FORMAT_24HOUR in flags gives the 24-hour clock.
 */
fun ShopDateTime.formatSpecificTime(flags: Int): Text =
    Text.TemporalText(this, if (flags and DateUtils.FORMAT_24HOUR != 0) R.string.shared_time24 else R.string.shared_time12)
