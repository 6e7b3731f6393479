// Generated-style view binding for res/layout/component_item_primary_button.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;
import com.privovik.squireui.buttons.PrimaryButton;

/**
 * Binds a FrameLayout whose one required child is a PrimaryButton with id button.
 */
public final class ComponentItemPrimaryButtonBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final PrimaryButton button;

    public ComponentItemPrimaryButtonBinding(FrameLayout rootView, PrimaryButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent the root takes no container layout params.
     */
    public static ComponentItemPrimaryButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated unattached so parent supplies layout params, then added only when attachToParent is
     * true; parent must then be non-null.
     */
    public static ComponentItemPrimaryButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_primary_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a FrameLayout or the cast throws; if no child has R.id.button, a
     * NullPointerException names that id instead of returning a binding.
     */
    public static ComponentItemPrimaryButtonBinding bind(View rootView) {
        FrameLayout root = (FrameLayout) rootView;
        int id = R.id.button;
        PrimaryButton button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            return new ComponentItemPrimaryButtonBinding(root, button);
        }
        // getResourceName turns the int id into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
