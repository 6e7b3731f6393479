// Generated-style view binding for res/layout/item_booking_cart_tip_predefined.xml, a <merge> layout.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binds a merge layout for one preset tip choice, holding its percentage label and tip text; the
 * root is the parent the children were merged into.
 */
public final class ItemBookingCartTipPredefinedBinding implements ViewBinding {
    private final View rootView;
    public final TextView percentage;
    public final TextView tipText;

    private ItemBookingCartTipPredefinedBinding(View rootView, TextView percentage, TextView tipText) {
        this.rootView = rootView;
        this.percentage = percentage;
        this.tipText = tipText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Merges the children into parent (this attaches them, since parent is non-null) and then
     * binds on parent. A null parent cannot take a merge layout, so callers must pass one.
     */
    public static ItemBookingCartTipPredefinedBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.item_booking_cart_tip_predefined, parent);
        return bind(parent);
    }

    public static ItemBookingCartTipPredefinedBinding bind(View rootView) {
        TextView percentage = ViewBindings.findChildViewById(rootView, R.id.percentage);
        TextView tipText = ViewBindings.findChildViewById(rootView, R.id.tip_text);
        // One combined check covers both lookups and throws without naming the missing id.
        if (percentage == null || tipText == null) {
            throw new NullPointerException("Missing required view in item_booking_cart_tip_predefined");
        }
        return new ItemBookingCartTipPredefinedBinding(rootView, percentage, tipText);
    }
}
