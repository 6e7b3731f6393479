// Generated-style view binding for res/layout/fragment_card_entry.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.list.SquireRecyclerView;

/**
 * Binding for the card entry screen: a close button, a list and a title under a CoordinatorLayout
 * root.
 */
public final class FragmentCardEntryBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final Button closeButton;
    public final SquireRecyclerView recyclerView;
    public final TextView title;

    /**
     * Public, so code can build the binding directly, and in that case the null checks in bind are
     * skipped.
     */
    public FragmentCardEntryBinding(CoordinatorLayout rootView, Button closeButton, SquireRecyclerView recyclerView, TextView title) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * The ids here are camelCase (closeButton, recyclerView), unlike the snake_case ids the other
     * layouts use. Any absent view throws a single generic NullPointerException that does not name
     * which one.
     */
    public static FragmentCardEntryBinding bind(View rootView) {
        Button closeButton = ViewBindings.findChildViewById(rootView, R.id.closeButton);
        SquireRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (closeButton == null || recyclerView == null || title == null) {
            throw new NullPointerException("Missing required view in fragment_card_entry");
        }
        return new FragmentCardEntryBinding((CoordinatorLayout) rootView, closeButton, recyclerView, title);
    }
}
