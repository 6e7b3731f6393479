/*
 * Holds the display data for one bookable time slot: its time, icons, label, border style and
 * availability. The border is either disabled or a fixed color without animation.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter

import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import java.time.LocalTime

data class Timeslot(
    val time: LocalTime,
    val dayIcon: Image,
    val timeText: Text,
    val border: Border,
    val backgroundImage: Image?,
    val foregroundImage: Image,
    val isAvailable: Boolean
) {
    sealed class Border {
        object Disabled : Border()
        data class EnabledNoAnimation(val color: Color) : Border()
    }
}
