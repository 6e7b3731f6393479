// Generated-style view binding for res/layout/item_all_caps_title_loading.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.R;
import com.privovik.squireui.indicators.SquireShimmerLayout;

/**
 * The layout's root is a SquireShimmerLayout, and that root is the only view this binding holds.
 */
public final class ItemAllCapsTitleLoadingBinding implements ViewBinding {
    private final SquireShimmerLayout rootView;

    public ItemAllCapsTitleLoadingBinding(SquireShimmerLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public SquireShimmerLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so nothing is attached and no parent layout params apply.
     */
    public static ItemAllCapsTitleLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only shapes layout params during inflation. addView attaches the view afterwards when
     * attachToParent is true, which requires parent to be non-null.
     */
    public static ItemAllCapsTitleLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_all_caps_title_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemAllCapsTitleLoadingBinding bind(View rootView) {
        // A null view fails with a NullPointerException naming rootView before the cast is
        // reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root must be a SquireShimmerLayout; any other type throws ClassCastException.
        SquireShimmerLayout root = (SquireShimmerLayout) rootView;
        return new ItemAllCapsTitleLoadingBinding(root);
    }
}
