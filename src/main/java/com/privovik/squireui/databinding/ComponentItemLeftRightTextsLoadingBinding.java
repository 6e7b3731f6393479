// Generated-style view binding for res/layout/component_item_left_right_texts_loading.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;
import com.privovik.squireui.indicators.SquireShimmerLayout;

/**
 * Binds a layout whose root is a SquireShimmerLayout holding a left and a right TextView, both
 * required.
 */
public final class ComponentItemLeftRightTextsLoadingBinding implements ViewBinding {
    private final SquireShimmerLayout rootView;
    public final TextView left;
    public final TextView right;

    public ComponentItemLeftRightTextsLoadingBinding(SquireShimmerLayout rootView, TextView left, TextView right) {
        this.rootView = rootView;
        this.left = left;
        this.right = right;
    }

    @Override
    public SquireShimmerLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent the root gets no container layout params.
     */
    public static ComponentItemLeftRightTextsLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated unattached so parent gives layout params, then added by hand only when
     * attachToParent is true, which needs a non-null parent.
     */
    public static ComponentItemLeftRightTextsLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_left_right_texts_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast fails first if the root is not a SquireShimmerLayout. Then left is looked up before
     * right; id follows the lookup, so the exception names the first missing child, such as
     * R.id.left when both are missing.
     */
    public static ComponentItemLeftRightTextsLoadingBinding bind(View rootView) {
        SquireShimmerLayout root = (SquireShimmerLayout) rootView;
        int id = R.id.left;
        TextView left = ViewBindings.findChildViewById(rootView, id);
        if (left != null) {
            id = R.id.right;
            TextView right = ViewBindings.findChildViewById(rootView, id);
            if (right != null) {
                return new ComponentItemLeftRightTextsLoadingBinding(root, left, right);
            }
        }
        // The message carries the full resource name of that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
