package com.privovik.squire.data.features.times

/**
 * How the calendar shows a day: today and workdays have times, a day off has none, and days past
 * the shop's booking window can't be booked.
 */
sealed class DayType {
    /**
     * Only a day with times is Today; an empty today is a DayOff.
     */
    data object Today : DayType()
    data object Workday : DayType()
    data object DayOff : DayType()
    data object OutsideBookRange : DayType()
}
