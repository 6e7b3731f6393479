// Generated-style view binding for res/layout/component_item_recycler_view.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.R;
import com.privovik.squireui.list.SquireRecyclerView;

/**
 * The layout's root is the SquireRecyclerView itself, so recyclerView and the root are one view
 * and nothing is looked up.
 */
public final class ComponentItemRecyclerViewBinding implements ViewBinding {
    private final SquireRecyclerView rootView;
    public final SquireRecyclerView recyclerView;

    public ComponentItemRecyclerViewBinding(SquireRecyclerView rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView;
    }

    @Override
    public SquireRecyclerView getRoot() {
        return rootView;
    }

    /**
     * With no parent the root gets no container layout params.
     */
    public static ComponentItemRecyclerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated unattached so parent gives layout params, then added only when attachToParent is
     * true, which requires a non-null parent.
     */
    public static ComponentItemRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Null is rejected up front; a non-null view of another class fails at the cast with
     * ClassCastException.
     */
    public static ComponentItemRecyclerViewBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        SquireRecyclerView root = (SquireRecyclerView) rootView;
        return new ComponentItemRecyclerViewBinding(root);
    }
}
