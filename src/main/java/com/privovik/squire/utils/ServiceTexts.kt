package com.privovik.squire.utils

import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.services.Service

/**
 * How long the service takes in minutes; a range of services gives its shortest and longest.
 */
fun Service.durationText(): Text? = when (this) {
    is Service.DefaultService -> Text.ResText(R.string.booking_service_minutes, listOf(duration.toMinutes()))
    is Service.RangeOfServices ->
        if (durationRange.start == durationRange.end) Text.ResText(R.string.booking_service_minutes, listOf(duration.toMinutes()))
        else Text.ResText(R.string.booking_service_minutes_range, listOf(durationRange.start.toMinutes(), durationRange.end.toMinutes()))
}

/**
 * The price with its currency sign; a range of services gives its lowest and highest.
 */
fun Service.priceText(): Text? = when (this) {
    is Service.DefaultService -> Text.PlainText(cost.format())
    is Service.RangeOfServices ->
        if (costRange.min == costRange.max) Text.PlainText(costRange.min.format())
        else Text.PlainText("${costRange.min.format()} – ${costRange.max.format()}")
}
