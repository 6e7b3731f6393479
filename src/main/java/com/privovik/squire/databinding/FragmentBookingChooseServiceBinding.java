// Generated-style view binding for res/layout/fragment_booking_choose_service.xml.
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

/**
 * Binding for the choose-service screen. chooseServiceRoot and rootView hold the same FrameLayout.
 */
public final class FragmentBookingChooseServiceBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout chooseServiceRoot;
    public final SelectItemWidget chooseServiceCategories;
    public final ServiceWidget chooseServiceSelectedService;
    public final SquireRecyclerView chooseServiceList;
    public final View chooseServiceInfoOverlay;

    /**
     * Public, so callers can build an instance directly without lookups; nothing in this
     * constructor checks the views for null.
     */
    public FragmentBookingChooseServiceBinding(FrameLayout rootView, SelectItemWidget chooseServiceCategories, ServiceWidget chooseServiceSelectedService, SquireRecyclerView chooseServiceList, View chooseServiceInfoOverlay) {
        this.rootView = rootView;
        this.chooseServiceRoot = rootView;
        this.chooseServiceCategories = chooseServiceCategories;
        this.chooseServiceSelectedService = chooseServiceSelectedService;
        this.chooseServiceList = chooseServiceList;
        this.chooseServiceInfoOverlay = chooseServiceInfoOverlay;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent, so the inflated root gets no layout params from a parent and is not
     * attached anywhere.
     */
    public static FragmentBookingChooseServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater and adds the root manually. With attachToParent true, a null
     * parent makes addView throw.
     */
    public static FragmentBookingChooseServiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_booking_choose_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id always holds the id currently being looked up, so after a break it names the view that
     * was missing.
     */
    public static FragmentBookingChooseServiceBinding bind(View rootView) {
        int id;
        // Each absent view breaks out of this labeled block to the shared throw below, and the
        // return inside is reached only when all four lookups succeed. Lookups run in order, so
        // only the first missing id is reported: if both the list and the overlay are absent, the
        // message names choose_service_list.
        missingId: {
            id = R.id.choose_service_categories;
            SelectItemWidget chooseServiceCategories = ViewBindings.findChildViewById(rootView, id);
            if (chooseServiceCategories == null) {
                break missingId;
            }
            id = R.id.choose_service_selected_service;
            ServiceWidget chooseServiceSelectedService = ViewBindings.findChildViewById(rootView, id);
            if (chooseServiceSelectedService == null) {
                break missingId;
            }
            id = R.id.choose_service_list;
            SquireRecyclerView chooseServiceList = ViewBindings.findChildViewById(rootView, id);
            if (chooseServiceList == null) {
                break missingId;
            }
            id = R.id.choose_service_info_overlay;
            View chooseServiceInfoOverlay = ViewBindings.findChildViewById(rootView, id);
            if (chooseServiceInfoOverlay == null) {
                break missingId;
            }
            return new FragmentBookingChooseServiceBinding((FrameLayout) rootView, chooseServiceCategories, chooseServiceSelectedService, chooseServiceList, chooseServiceInfoOverlay);
        }
        // Converts the int id to its resource name for the message. The local String reuses the
        // label's name, which Java allows because labels and variables live in separate
        // namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
