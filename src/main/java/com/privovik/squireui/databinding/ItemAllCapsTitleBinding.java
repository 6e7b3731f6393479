// Generated-style view binding for res/layout/item_all_caps_title.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.R;

/**
 * The layout is a single TextView, which is both the root and the only view bound.
 */
public final class ItemAllCapsTitleBinding implements ViewBinding {
    private final TextView rootView;

    public ItemAllCapsTitleBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * No parent and no attaching, so no parent layout params are applied to the root.
     */
    public static ItemAllCapsTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent, when given, only supplies layout params at inflation. The view is added afterwards
     * only if attachToParent is true, which then needs a non-null parent.
     */
    public static ItemAllCapsTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_all_caps_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemAllCapsTitleBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root is not a TextView.
        TextView root = (TextView) rootView;
        return new ItemAllCapsTitleBinding(root);
    }
}
