// Generated-style view binding for res/layout/item_booking_choose_barber_any.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.privovik.squire.R;

/**
 * Exposes the card root twice, through getRoot and as cardView, both the same object; the class
 * has no bind method and looks up no children.
 */
public final class ItemBookingChooseBarberAnyBinding implements ViewBinding {
    private final MaterialCardView rootView;
    public final MaterialCardView cardView;

    private ItemBookingChooseBarberAnyBinding(MaterialCardView rootView, MaterialCardView cardView) {
        this.rootView = rootView;
        this.cardView = cardView;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ItemBookingChooseBarberAnyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent for layout params but not attached; the next step attaches only
        // when asked, and a true flag with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.item_booking_choose_barber_any, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a MaterialCardView, or these casts throw ClassCastException.
        return new ItemBookingChooseBarberAnyBinding((MaterialCardView) root, (MaterialCardView) root);
    }
}
