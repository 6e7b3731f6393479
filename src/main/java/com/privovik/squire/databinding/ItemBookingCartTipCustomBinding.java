// Generated-style view binding for res/layout/item_booking_cart_tip_custom.xml, a <merge> layout.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.privovik.squire.R;

/**
 * Binds a merge layout for custom tip entry; its five children sit directly in the parent they
 * were merged into, and that parent is the root returned by getRoot.
 */
public final class ItemBookingCartTipCustomBinding implements ViewBinding {
    private final View rootView;
    public final MaterialButton confirm;
    public final TextView currency;
    public final EditText input;
    public final TextView percentage;
    public final TextView title;

    private ItemBookingCartTipCustomBinding(View rootView, MaterialButton confirm, TextView currency, EditText input,
            TextView percentage, TextView title) {
        this.rootView = rootView;
        this.confirm = confirm;
        this.currency = currency;
        this.input = input;
        this.percentage = percentage;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The two-argument inflate attaches the merged children into parent right away, as a merge
     * layout needs a non-null parent. bind then looks the children up in parent, so parent must
     * not be null.
     */
    public static ItemBookingCartTipCustomBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.item_booking_cart_tip_custom, parent);
        return bind(parent);
    }

    public static ItemBookingCartTipCustomBinding bind(View rootView) {
        MaterialButton confirm = ViewBindings.findChildViewById(rootView, R.id.confirm);
        TextView currency = ViewBindings.findChildViewById(rootView, R.id.currency);
        EditText input = ViewBindings.findChildViewById(rootView, R.id.input);
        TextView percentage = ViewBindings.findChildViewById(rootView, R.id.percentage);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        // All five lookups run before one combined check, so a failure does not say which id was
        // missing.
        if (confirm == null || currency == null || input == null || percentage == null || title == null) {
            throw new NullPointerException("Missing required view in item_booking_cart_tip_custom");
        }
        // No cast is needed, since the root is kept as a plain View of whatever type parent is.
        return new ItemBookingCartTipCustomBinding(rootView, confirm, currency, input, percentage, title);
    }
}
