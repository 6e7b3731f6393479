// Generated-style view binding for res/layout/item_booking_choose_service_loading.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.privovik.squire.R;
import com.privovik.squireui.indicators.SquireShimmerLayout;

/**
 * Binds a card whose shimmer layout is its one required child; bind finds the shimmer and reports
 * it by resource name when it is missing.
 */
public final class ItemBookingChooseServiceLoadingBinding implements ViewBinding {
    private final MaterialCardView rootView;
    public final SquireShimmerLayout bookingChooseServiceLoadingShimmer;

    public ItemBookingChooseServiceLoadingBinding(MaterialCardView rootView, SquireShimmerLayout bookingChooseServiceLoadingShimmer) {
        this.rootView = rootView;
        this.bookingChooseServiceLoadingShimmer = bookingChooseServiceLoadingShimmer;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ItemBookingChooseServiceLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemBookingChooseServiceLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_choose_service_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemBookingChooseServiceLoadingBinding bind(View rootView) {
        int id;
        // The labeled block gives every failed lookup a single exit: break skips the return and
        // falls through to the throw, with id still holding the id being searched.
        missingId: {
            id = R.id.booking_choose_service_loading_shimmer;
            SquireShimmerLayout bookingChooseServiceLoadingShimmer = ViewBindings.findChildViewById(rootView, id);
            if (bookingChooseServiceLoadingShimmer == null) {
                break missingId;
            }
            // The root cast happens only after the shimmer is found, so a missing child is
            // reported as NullPointerException even if the root type is also wrong.
            return new ItemBookingChooseServiceLoadingBinding((MaterialCardView) rootView, bookingChooseServiceLoadingShimmer);
        }
        // The local named missingId lives in a different namespace from the label of the same
        // name, so Java accepts both; getResourceName turns the integer id into a readable
        // package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
