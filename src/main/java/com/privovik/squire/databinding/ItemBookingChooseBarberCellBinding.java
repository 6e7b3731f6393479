// Generated-style view binding for res/layout/item_booking_choose_barber_cell.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.privovik.squire.R;
import com.privovik.squireui.images.SquireAvatarView;

/**
 * Holds one barber cell: the card root, exposed again as cardView, plus the avatar and name views
 * found beneath it.
 */
public final class ItemBookingChooseBarberCellBinding implements ViewBinding {
    private final MaterialCardView rootView;
    public final SquireAvatarView avatar;
    public final MaterialCardView cardView;
    public final TextView name;

    private ItemBookingChooseBarberCellBinding(MaterialCardView rootView, SquireAvatarView avatar, MaterialCardView cardView, TextView name) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.cardView = cardView;
        this.name = name;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ItemBookingChooseBarberCellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The lookup happens inline here rather than in a bind method, so the checks run after the
        // optional attach. A missing child therefore throws with the root already added to parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_booking_choose_barber_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        SquireAvatarView avatar = ViewBindings.findChildViewById(root, R.id.avatar);
        // The name view is found by the layout-prefixed id rather than a plain name id.
        TextView name = ViewBindings.findChildViewById(root, R.id.item_booking_choose_barber_cell_name);
        if (avatar == null || name == null) {
            throw new NullPointerException("Missing required view in item_booking_choose_barber_cell");
        }
        // The same root object fills both rootView and cardView.
        return new ItemBookingChooseBarberCellBinding((MaterialCardView) root, avatar, (MaterialCardView) root, name);
    }
}
