// Generated-style view binding for res/layout/item_booking_cart_appts_limit_reached.xml.
package com.privovik.squire.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Wraps a layout with no looked-up children, so binding cannot fail on a missing view; bind only
 * keeps rootView for getRoot and does not check it for null.
 */
public final class ItemBookingCartApptsLimitReachedBinding implements ViewBinding {
    private final View rootView;

    private ItemBookingCartApptsLimitReachedBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemBookingCartApptsLimitReachedBinding bind(View rootView) {
        return new ItemBookingCartApptsLimitReachedBinding(rootView);
    }
}
