// View binding of the time selection's calendar item, whose root is the calendar widget.
package com.privovik.squire.databinding;

import androidx.viewbinding.ViewBinding;

import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui.BookingChooseTimeCalendarWidget;

public final class ItemBookingChooseTimeCalendarBinding implements ViewBinding {
    public final BookingChooseTimeCalendarWidget calendar;

    public ItemBookingChooseTimeCalendarBinding(BookingChooseTimeCalendarWidget calendar) {
        this.calendar = calendar;
    }

    @Override
    public BookingChooseTimeCalendarWidget getRoot() {
        // The widget is both the root and the only bound view, so getRoot and the calendar field
        // return the same object.
        return calendar;
    }
}
