// Generated-style view binding for res/layout/fragment_home_locations.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.privovik.squireui.list.SquireRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds typed references to the seven views of the fragment_home_locations layout, so callers read
 * fields instead of repeating id lookups. Instances are created only through bind, either directly
 * or through inflate.
 */
public final class FragmentHomeLocationsBinding implements ViewBinding {
    /**
     * The layout's top-level view. bind casts it to LinearLayout and getRoot returns it.
     */
    private final LinearLayout rootView;
    public final Button searchButton;
    public final Button nearbyButton;
    public final ProgressBar progress;
    public final TextView stateMessage;
    public final SquireRecyclerView locationsList;
    public final Button showMoreButton;
    public final Button lookUpButton;

    private FragmentHomeLocationsBinding(LinearLayout rootView, Button searchButton, Button nearbyButton, ProgressBar progress, TextView stateMessage, SquireRecyclerView locationsList, Button showMoreButton, Button lookUpButton) {
        this.rootView = rootView;
        this.searchButton = searchButton;
        this.nearbyButton = nearbyButton;
        this.progress = progress;
        this.stateMessage = stateMessage;
        this.locationsList = locationsList;
        this.showMoreButton = showMoreButton;
        this.lookUpButton = lookUpButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and then binds it, so the returned object's fields already point into
     * the new view tree.
     */
    public static FragmentHomeLocationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for root
        // from parent, while the add itself is left to the step below.
        View root = inflater.inflate(R.layout.fragment_home_locations, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, so parent must be non-null in that case.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id below rootView. All seven must be found, or no binding is returned.
     */
    public static FragmentHomeLocationsBinding bind(View rootView) {
        Button searchButton = ViewBindings.findChildViewById(rootView, R.id.search_button);
        Button nearbyButton = ViewBindings.findChildViewById(rootView, R.id.nearby_button);
        ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
        TextView stateMessage = ViewBindings.findChildViewById(rootView, R.id.state_message);
        SquireRecyclerView locationsList = ViewBindings.findChildViewById(rootView, R.id.locations_list);
        Button showMoreButton = ViewBindings.findChildViewById(rootView, R.id.show_more_button);
        Button lookUpButton = ViewBindings.findChildViewById(rootView, R.id.look_up_button);
        // A single combined check, so the exception names the layout but not which of the seven
        // ids was absent.
        if (searchButton == null || nearbyButton == null || progress == null || stateMessage == null || locationsList == null || showMoreButton == null || lookUpButton == null) {
            throw new NullPointerException("Missing required view in fragment_home_locations");
        }
        // The cast throws ClassCastException if the given root is not a LinearLayout.
        return new FragmentHomeLocationsBinding((LinearLayout) rootView, searchButton, nearbyButton, progress, stateMessage, locationsList, showMoreButton, lookUpButton);
    }
}
