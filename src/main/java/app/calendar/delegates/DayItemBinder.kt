/*
 * Serves as a three-argument callback whose selector, set at construction, picks the branch for
 * every call. Selector 2 combines three flags. Selector 3 decides whether a message resource
 * applies. Selector 4 binds a MonthDayItem into a day cell, and any selector outside 0 to 4 binds
 * a WeekDayItem. Both binding branches follow the same steps: icon, text color, marker, then
 * auto-test info.
 */
package app.calendar.delegates

import android.graphics.drawable.AnimatedVectorDrawable
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.MonthDayItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.WeekDayItem
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.applyAutoTestInfo
import com.privovik.squireui.widgets.calendar.DayItem
import com.privovik.squireui.widgets.calendar.delegates.SquireViewContainer
import com.kizitonwose.calendar.core.CalendarDay
import com.stripe.android.uicore.elements.Q_2

/**
 * Each branch casts the arguments to its own expected types, so a call with mismatched arguments
 * throws ClassCastException instead of falling through.
 */
class DayItemBinder(val selector: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, value: Any?): Any? {
        when (selector) {
            0 -> {
                val container = p1 as SquireViewContainer
                val day = p2 as CalendarDay
                val item = value as DayItem
            }
            1 -> {
                val day = p1 as BottomSheetAppearance
                val newValue = p2 as BottomSheetAppearance
                val dimFraction = value as Float
            }
            2 -> {
                val month = p1 as Boolean
                val year = p2 as Boolean
                val itemDayType = value as Boolean
                // True if any flag is set, e.g. false, false, true gives true.
                return month || year || itemDayType
            }
            3 -> {
                val text = p1 as String
                val itemDayType = p2 as Boolean
                val notAvailable = value as Boolean
                // Text made only of spaces counts as blank and returns null just like empty text;
                // only non-blank text with both flags false reaches the resource below.
                if (text.isBlank() || itemDayType || notAvailable) {
                    return null
                }
                // error message string resource
                return Q_2(2131952572)
            }
            4 -> {
                val container = p1 as SquireViewContainer
                val day = p2 as CalendarDay
                val item = value as MonthDayItem
                val context = container.rootView.context
                val icon = item.icon?.resolve(context)
                val dateView = container.dayCell
                dateView.setImageDrawable(icon)
                // Only animated vector icons are started, right after being set, so the animation
                // plays on every bind; a null icon clears the image and any other drawable is
                // shown as it is.
                if (icon is AnimatedVectorDrawable) {
                    icon.start()
                }
                // vertical icon padding dimension resource
                val padding = context.resources.getDimension(R.dimen.calendar_day_icon_padding)
                    .toInt()
                dateView.setPadding(0, padding, 0, padding)
                val colorForDay = item.textColor.resolve(context)
                val countView = container.textView
                countView.setTextColor(colorForDay)
                val specialDayMarker = item.marker?.resolve(context)
                // Top padding equals the marker's intrinsic height, so the space above the text
                // matches what the marker takes below it; e.g. a 12 px marker gives 12 px, and no
                // marker gives 0.
                countView.setPadding(
                    // start padding dimension resource
                    countView.getResources()
                        .getDimensionPixelSize(R.dimen.calendar_day_text_start_padding),
                    specialDayMarker?.intrinsicHeight ?: 0,
                    0,
                    0
                )
                // The marker goes in the bottom slot; the other three slots get null, so drawables
                // set there earlier are cleared.
                countView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, specialDayMarker)
                val autoTestInfo = item.autoTestInfo
                val view = container.dayCell
                // Auto-test info is applied to the day cell, not to the text view.
                applyAutoTestInfo(view, autoTestInfo)
            }
            else -> {
                // Reached by any selector outside 0 to 4; unlike the month branch, it zeroes the
                // icon padding and gives the text no start padding.
                val container = p1 as SquireViewContainer
                val day = p2 as CalendarDay
                val item = value as WeekDayItem
                val context = container.rootView.context
                val drawable = item.icon?.resolve(context)
                val textView = container.dayCell
                textView.setImageDrawable(drawable)
                if (drawable is AnimatedVectorDrawable) {
                    drawable.start()
                }
                // Zeroed explicitly so padding set earlier on this view does not remain.
                textView.setPadding(0, 0, 0, 0)
                val textColor = item.textColor.resolve(context)
                val countView = container.textView
                countView.setTextColor(textColor)
                val specialImage = item.marker?.resolve(context)
                countView.setPadding(
                    0,
                    specialImage?.intrinsicHeight ?: 0,
                    0,
                    0
                )
                countView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, specialImage)
                val autoTestInfo = item.autoTestInfo

                applyAutoTestInfo(textView, autoTestInfo)
            }

        }
        // Only selectors 2 and 3 return their own values; every other path ends with Unit.
        return Unit
    }
}
