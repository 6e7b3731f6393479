// Generated-style view binding for res/layout/fragment_location_search.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.list.SquireRecyclerView;

/**
 * Holds typed references to four views of the fragment_location_search layout: two text labels, an
 * input field and a results list.
 */
public final class FragmentLocationSearchBinding implements ViewBinding {
    /**
     * The layout's top-level view, cast to LinearLayout in bind and returned by getRoot.
     */
    private final LinearLayout rootView;
    public final TextView hintText;
    public final TextView labelText;
    public final EditText searchInput;
    public final SquireRecyclerView searchResults;

    private FragmentLocationSearchBinding(LinearLayout rootView, TextView hintText, TextView labelText,
            EditText searchInput, SquireRecyclerView searchResults) {
        this.rootView = rootView;
        this.hintText = hintText;
        this.labelText = labelText;
        this.searchInput = searchInput;
        this.searchResults = searchResults;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_location_search with parent used for layout params, adds the result to
     * parent only when attachToParent is true, and then binds it.
     */
    public static FragmentLocationSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_location_search, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Builds the binding directly from the four lookups under rootView.
     */
    public static FragmentLocationSearchBinding bind(View rootView) {
        // Each lookup result goes straight into the constructor in field order, so a field holds
        // whatever findChildViewById returned for its id, which is null when that id is not in the
        // tree. A non-LinearLayout root throws ClassCastException at the cast.
        return new FragmentLocationSearchBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.hint_text),
                ViewBindings.findChildViewById(rootView, R.id.label_text),
                ViewBindings.findChildViewById(rootView, R.id.search_input),
                ViewBindings.findChildViewById(rootView, R.id.search_results));
    }
}
