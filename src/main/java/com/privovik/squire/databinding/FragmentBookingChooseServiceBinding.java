// Generated-style view binding for res/layout/fragment_booking_choose_service.xml, its views under the
// names the fragment reads: a the root, b the categories, c the selected service, d the list, e the info overlay.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget;
import com.privovik.squireui.list.SquireRecyclerView;
import com.privovik.squireui.widgets.SelectItemWidget;

public final class FragmentBookingChooseServiceBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout a;
    public final SelectItemWidget b;
    public final ServiceWidget c;
    public final SquireRecyclerView d;
    public final View e;

    public FragmentBookingChooseServiceBinding(FrameLayout rootView, SelectItemWidget b, ServiceWidget c, SquireRecyclerView d, View e) {
        this.rootView = rootView;
        this.a = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentBookingChooseServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentBookingChooseServiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_booking_choose_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBookingChooseServiceBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.choose_service_categories;
            SelectItemWidget b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.choose_service_selected_service;
            ServiceWidget c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.choose_service_list;
            SquireRecyclerView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.choose_service_info_overlay;
            View e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            return new FragmentBookingChooseServiceBinding((FrameLayout) rootView, b, c, d, e);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
