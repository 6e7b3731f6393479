package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * A time of the selected day as its cell shows it: the part of the day it falls in, the time, a brand border and a
 * check once chosen.
 */
fun mapTimeslot(time: LocalTime, isAvailable: Boolean, isSelected: Boolean) = Timeslot(
    time = time,
    dayIcon = Image.ResImage(if (time.hour < 12) R.drawable.ic_choose_time_morning else R.drawable.ic_choose_time_afternoon),
    timeText = Text.PlainText(time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))),
    border = if (isSelected) Timeslot.Border.EnabledNoAnimation(Color.ResColor(R.color.squireBrand)) else Timeslot.Border.Disabled,
    backgroundImage = Image.ResImage(R.drawable.bg_choose_time_timeslot),
    foregroundImage = Image.ResImage(if (isSelected) R.drawable.checkbox_on else R.drawable.checkbox_off),
    isAvailable = isAvailable,
)
