// Generated-style view binding for res/layout/item_booking_choose_service_available_service.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.privovik.squire.R;
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget;

/**
 * Binds a layout whose root is a ServiceWidget; the widget itself is the only reference, and no
 * children are looked up.
 */
public final class ItemBookingChooseServiceAvailableServiceBinding implements ViewBinding {
    private final ServiceWidget rootView;

    public ItemBookingChooseServiceAvailableServiceBinding(ServiceWidget rootView) {
        this.rootView = rootView;
    }

    @Override
    public ServiceWidget getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the addView branch is skipped and no parent layout params
     * are used.
     */
    public static ItemBookingChooseServiceAvailableServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the view is added by hand
     * after inflation.
     */
    public static ItemBookingChooseServiceAvailableServiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_choose_service_available_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemBookingChooseServiceAvailableServiceBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The layout root must be a ServiceWidget, or this cast throws ClassCastException.
        return new ItemBookingChooseServiceAvailableServiceBinding((ServiceWidget) rootView);
    }
}
