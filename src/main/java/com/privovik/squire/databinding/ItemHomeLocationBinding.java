// Generated-style view binding for res/layout/item_home_location.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binding for a home location row: a name text and an address text under a LinearLayout root.
 * Creation goes through bind or inflate only.
 */
public final class ItemHomeLocationBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView name;
    public final TextView address;

    private ItemHomeLocationBinding(LinearLayout rootView, TextView name, TextView address) {
        this.rootView = rootView;
        this.name = name;
        this.address = address;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The item is inflated unattached so that bind receives it directly. When attachToParent is
     * true it is then added to parent, which must be non-null.
     */
    public static ItemHomeLocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Both texts are found by id under rootView. The root must be a LinearLayout.
     */
    public static ItemHomeLocationBinding bind(View rootView) {
        TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
        TextView address = ViewBindings.findChildViewById(rootView, R.id.address);
        // Both views are required: either missing fails the bind, which keeps the two public
        // fields non-null.
        if (name == null || address == null) {
            throw new NullPointerException("Missing required view in item_home_location");
        }
        return new ItemHomeLocationBinding((LinearLayout) rootView, name, address);
    }
}
