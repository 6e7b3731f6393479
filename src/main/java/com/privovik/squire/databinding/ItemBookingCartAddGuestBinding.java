// Generated-style view binding for res/layout/item_booking_cart_add_guest.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Wraps a layout whose only looked-up child is the add-guest button; the root is kept as a plain
 * View, so no cast is made on it.
 */
public final class ItemBookingCartAddGuestBinding implements ViewBinding {
    private final View rootView;
    public final Button addGuestButton;

    private ItemBookingCartAddGuestBinding(View rootView, Button addGuestButton) {
        this.rootView = rootView;
        this.addGuestButton = addGuestButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemBookingCartAddGuestBinding bind(View rootView) {
        Button addGuestButton = ViewBindings.findChildViewById(rootView, R.id.add_guest_button);
        // A missing button fails binding at once with NullPointerException; unlike the id-array
        // bindings, the message names the layout and not the id.
        if (addGuestButton == null) {
            throw new NullPointerException("Missing required view in item_booking_cart_add_guest");
        }
        return new ItemBookingCartAddGuestBinding(rootView, addGuestButton);
    }
}
