// Generated-style view binding for res/layout/item_booking_cart_row_title_value.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binds one title/value row; ItemBookingCartAppointmentBinding calls bind here for its included
 * time row.
 */
public final class ItemBookingCartRowTitleValueBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleView;
    public final TextView valueView;

    private ItemBookingCartRowTitleValueBinding(LinearLayout rootView, TextView titleView, TextView valueView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemBookingCartRowTitleValueBinding bind(View rootView) {
        TextView titleView = ViewBindings.findChildViewById(rootView, R.id.title_view);
        TextView valueView = ViewBindings.findChildViewById(rootView, R.id.value_view);
        // Either missing child throws before any cast, so the cast below runs only once both text
        // views exist.
        if (titleView == null || valueView == null) {
            throw new NullPointerException("Missing required view in item_booking_cart_row_title_value");
        }
        // The row root must be a LinearLayout; any other root type throws ClassCastException here.
        return new ItemBookingCartRowTitleValueBinding((LinearLayout) rootView, titleView, valueView);
    }
}
