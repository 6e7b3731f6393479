// Generated-style view binding for res/layout/component_item_left_right_texts.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;

/**
 * Binds a LinearLayout row with a left and a right TextView, both required; container is the root
 * itself.
 */
public final class ComponentItemLeftRightTextsBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Same object as rootView, since bind passes the root twice.
     */
    public final LinearLayout container;
    public final TextView left;
    public final TextView right;

    public ComponentItemLeftRightTextsBinding(LinearLayout rootView, LinearLayout container, TextView left, TextView right) {
        this.rootView = rootView;
        this.container = container;
        this.left = left;
        this.right = right;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ComponentItemLeftRightTextsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated unattached so parent lends its layout params, then added only when attachToParent
     * is true; parent must then be non-null.
     */
    public static ComponentItemLeftRightTextsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_left_right_texts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks left first, then right; id tracks the one being looked up, so when right is missing
     * the message names R.id.right, and when left is missing right is never checked.
     */
    public static ComponentItemLeftRightTextsBinding bind(View rootView) {
        LinearLayout root = (LinearLayout) rootView;
        int id = R.id.left;
        TextView left = ViewBindings.findChildViewById(rootView, id);
        if (left != null) {
            id = R.id.right;
            TextView right = ViewBindings.findChildViewById(rootView, id);
            if (right != null) {
                return new ComponentItemLeftRightTextsBinding(root, root, left, right);
            }
        }
        // Failure ends in a NullPointerException carrying the full resource name of the missing
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
