// Generated-style view binding for res/layout/item_booking_choose_service_category_filter.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.privovik.squire.R;
import com.privovik.squireui.widgets.SelectItemWidget;

/**
 * Binds a layout whose root is a SelectItemWidget and exposes it under two names, getRoot and
 * bookingChooseServiceCategoryFilterSlider.
 */
public final class ItemBookingChooseServiceCategoryFilterBinding implements ViewBinding {
    private final SelectItemWidget rootView;
    public final SelectItemWidget bookingChooseServiceCategoryFilterSlider;

    /**
     * Both fields get the same object, so a change made through one reference is seen through the
     * other.
     */
    public ItemBookingChooseServiceCategoryFilterBinding(SelectItemWidget rootView) {
        this.rootView = rootView;
        this.bookingChooseServiceCategoryFilterSlider = rootView;
    }

    @Override
    public SelectItemWidget getRoot() {
        return rootView;
    }

    public static ItemBookingChooseServiceCategoryFilterBinding inflate(LayoutInflater inflater) {
        // A null parent with false means the widget is created detached, without layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    public static ItemBookingChooseServiceCategoryFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_choose_service_category_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemBookingChooseServiceCategoryFilterBinding bind(View rootView) {
        // Null is rejected with a message naming the parameter before the cast below can run.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of another type throws ClassCastException.
        return new ItemBookingChooseServiceCategoryFilterBinding((SelectItemWidget) rootView);
    }
}
