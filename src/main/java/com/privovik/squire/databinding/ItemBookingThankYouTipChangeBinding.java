// Generated-style view binding for res/layout/item_booking_thank_you_tip_change.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds direct references to the tip-change item's views so that callers need no repeated lookups.
 * A binding comes from bind, from inflate (which ends in bind), or from the public constructor.
 */
public final class ItemBookingThankYouTipChangeBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final LinearLayout tipContainer;
    public final LinearLayout tipChangeContainer;
    public final TextView tipPickText;
    public final TextView tipAmountText;
    public final ImageButton tipChangeButton;

    /**
     * Public, unlike the other bindings' constructors, so views gathered elsewhere can be wrapped
     * directly. This path runs no null check, so the fields are only as complete as the arguments
     * passed in.
     */
    public ItemBookingThankYouTipChangeBinding(ConstraintLayout rootView, LinearLayout tipContainer,
            LinearLayout tipChangeContainer, TextView tipPickText, TextView tipAmountText, ImageButton tipChangeButton) {
        this.rootView = rootView;
        this.tipContainer = tipContainer;
        this.tipChangeContainer = tipChangeContainer;
        this.tipPickText = tipPickText;
        this.tipAmountText = tipAmountText;
        this.tipChangeButton = tipChangeButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attach set to false and adds the root by hand afterwards. LayoutInflater
     * returns the parent, not the item, when asked to attach, and bind needs the item's own root.
     * When attachToParent is true, parent must not be null.
     */
    public static ItemBookingThankYouTipChangeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean
            attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_thank_you_tip_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each child is found by id beneath rootView. The final cast requires rootView to be a
     * ConstraintLayout, and any other type throws ClassCastException.
     */
    public static ItemBookingThankYouTipChangeBinding bind(View rootView) {
        LinearLayout tipContainer = ViewBindings.findChildViewById(rootView, R.id.tip_container);
        LinearLayout tipChangeContainer = ViewBindings.findChildViewById(rootView, R.id.tip_change_container);
        TextView tipPickText = ViewBindings.findChildViewById(rootView, R.id.tip_pick_text);
        TextView tipAmountText = ViewBindings.findChildViewById(rootView, R.id.tip_amount_text);
        ImageButton tipChangeButton = ViewBindings.findChildViewById(rootView, R.id.tip_change_button);
        // A single missing id fails the whole bind before a binding exists. As a result, every
        // field of a binding returned from bind is non-null.
        if (tipContainer == null || tipChangeContainer == null || tipPickText == null || tipAmountText == null
                || tipChangeButton == null) {
            throw new NullPointerException("Missing required view in item_booking_thank_you_tip_change");
        }
        return new ItemBookingThankYouTipChangeBinding((ConstraintLayout) rootView, tipContainer, tipChangeContainer,
                tipPickText, tipAmountText, tipChangeButton);
    }
}
