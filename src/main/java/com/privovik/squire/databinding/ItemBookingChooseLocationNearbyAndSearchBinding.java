// Generated-style view binding for res/layout/item_booking_choose_location_nearby_and_search.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds the nearby label, its progress bar, the remove-filter text and the search text from one
 * LinearLayout row.
 */
public final class ItemBookingChooseLocationNearbyAndSearchBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView nearby;
    public final ProgressBar nearbyProgress;
    public final TextView removeFilter;
    public final TextView searchText;

    private ItemBookingChooseLocationNearbyAndSearchBinding(LinearLayout rootView, TextView nearby,
            ProgressBar nearbyProgress, TextView removeFilter, TextView searchText) {
        this.rootView = rootView;
        this.nearby = nearby;
        this.nearbyProgress = nearbyProgress;
        this.removeFilter = removeFilter;
        this.searchText = searchText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemBookingChooseLocationNearbyAndSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_choose_location_nearby_and_search, parent, false);
        // Attaching is done by hand after inflation, so with attachToParent true the parent must
        // be non-null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemBookingChooseLocationNearbyAndSearchBinding bind(View rootView) {
        // Each lookup result goes straight into the constructor with no null check, so a field
        // holds null when the layout has no view with that id. The generic lookup takes its target
        // type from the constructor parameter, so a view of another type fails here with
        // ClassCastException, and the root must be a LinearLayout for its cast.
        return new ItemBookingChooseLocationNearbyAndSearchBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.nearby),
                ViewBindings.findChildViewById(rootView, R.id.nearby_progress),
                ViewBindings.findChildViewById(rootView, R.id.remove_filter),
                ViewBindings.findChildViewById(rootView, R.id.search_text));
    }
}
