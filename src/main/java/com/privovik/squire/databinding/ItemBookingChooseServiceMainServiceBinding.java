// Generated-style view binding for res/layout/item_booking_choose_service_main_service.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget;

/**
 * Binds a ConstraintLayout row holding a divider and a ServiceWidget; bind checks the two children
 * in order and names the first one missing.
 */
public final class ItemBookingChooseServiceMainServiceBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Typed as a plain View, so any view type may serve as the divider.
     */
    public final View bookingChooseServiceMainServiceDivider;
    public final ServiceWidget bookingChooseServiceMainServiceWidget;

    public ItemBookingChooseServiceMainServiceBinding(ConstraintLayout rootView, View bookingChooseServiceMainServiceDivider, ServiceWidget bookingChooseServiceMainServiceWidget) {
        this.rootView = rootView;
        this.bookingChooseServiceMainServiceDivider = bookingChooseServiceMainServiceDivider;
        this.bookingChooseServiceMainServiceWidget = bookingChooseServiceMainServiceWidget;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemBookingChooseServiceMainServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemBookingChooseServiceMainServiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_choose_service_main_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before each lookup, so when a break runs it names the view that was not
     * found.
     */
    public static ItemBookingChooseServiceMainServiceBinding bind(View rootView) {
        int id;
        missingId: {
            // Example: if the divider exists but the widget does not, id already holds the widget
            // id when the break runs, and the message names
            // booking_choose_service_main_service_widget rather than the divider.
            id = R.id.booking_choose_service_main_service_divider;
            View bookingChooseServiceMainServiceDivider = ViewBindings.findChildViewById(rootView, id);
            if (bookingChooseServiceMainServiceDivider == null) {
                break missingId;
            }
            // This second lookup runs only after the divider was found; a missing divider breaks
            // out before it, so only one id is ever reported.
            id = R.id.booking_choose_service_main_service_widget;
            ServiceWidget bookingChooseServiceMainServiceWidget = ViewBindings.findChildViewById(rootView, id);
            if (bookingChooseServiceMainServiceWidget == null) {
                break missingId;
            }
            // The ConstraintLayout cast runs only when both children exist, so missing children
            // are reported before any root type mismatch.
            return new ItemBookingChooseServiceMainServiceBinding((ConstraintLayout) rootView, bookingChooseServiceMainServiceDivider, bookingChooseServiceMainServiceWidget);
        }
        // The local missingId and the label missingId share a name but not a namespace, so Java
        // accepts both.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
