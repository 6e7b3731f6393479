// Generated-style view binding for res/layout/component_item_block_text.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.R;

/**
 * The layout's root is the TextView itself, so text and the root are one view.
 */
public final class ComponentItemBlockTextBinding implements ViewBinding {
    private final TextView rootView;
    public final TextView text;

    public ComponentItemBlockTextBinding(TextView rootView) {
        this.rootView = rootView;
        this.text = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Without a parent the root gets no layout params from a container.
     */
    public static ComponentItemBlockTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated unattached so parent only supplies layout params, then added by hand;
     * attachToParent true needs a non-null parent.
     */
    public static ComponentItemBlockTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_block_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Null is rejected; any other view that is not a TextView fails with ClassCastException at the
     * cast.
     */
    public static ComponentItemBlockTextBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView root = (TextView) rootView;
        return new ComponentItemBlockTextBinding(root);
    }
}
