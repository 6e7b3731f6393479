// Generated-style view binding for res/layout/item_booking_choose_service_addons_title.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.privovik.squire.R;

/**
 * Binds a layout whose root is itself the TextView, so there are no children to look up and the
 * binding only holds that view.
 */
public final class ItemBookingChooseServiceAddonsTitleBinding implements ViewBinding {
    private final TextView rootView;

    public ItemBookingChooseServiceAddonsTitleBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's XML layout params are not applied and nothing is
     * attached.
     */
    public static ItemBookingChooseServiceAddonsTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemBookingChooseServiceAddonsTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_choose_service_addons_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemBookingChooseServiceAddonsTitleBinding bind(View rootView) {
        // An explicit null check throws NullPointerException with the message rootView before the
        // cast is tried.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Any root that is not a TextView throws ClassCastException.
        return new ItemBookingChooseServiceAddonsTitleBinding((TextView) rootView);
    }
}
