// Generated-style view binding for res/layout/input_squire_list.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;
import com.privovik.squireui.list.SquireRecyclerView;

/**
 * The layout's views are inflated into parent, and parent itself becomes the root; its three
 * required children are then looked up by id.
 */
public final class InputSquireListBinding implements ViewBinding {
    private final View rootView;
    public final View focusableView;
    public final TextView hint;
    public final SquireRecyclerView recyclerView;

    private InputSquireListBinding(View rootView, View focusableView, TextView hint, SquireRecyclerView recyclerView) {
        this.rootView = rootView;
        this.focusableView = focusableView;
        this.hint = hint;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is required because the layout's views are attached to it and parent is then bound as
     * the root. The view returned by inflate is not used.
     */
    public static InputSquireListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.input_squire_list, parent);
        return bind(parent);
    }

    /**
     * Looks the children up in order, with id always holding the id last tried. A null lookup ends
     * the chain: a layout with no hint reports the hint id, and recyclerView is never checked.
     */
    public static InputSquireListBinding bind(View rootView) {
        int id = R.id.focusableView;
        View focusableView = ViewBindings.findChildViewById(rootView, id);
        if (focusableView != null) {
            id = R.id.hint;
            TextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint != null) {
                id = R.id.recyclerView;
                SquireRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    return new InputSquireListBinding(rootView, focusableView, hint, recyclerView);
                }
            }
        }
        // Turns the id into its full resource name so the exception names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
