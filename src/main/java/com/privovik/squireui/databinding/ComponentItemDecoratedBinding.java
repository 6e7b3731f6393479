// Generated-style view binding for res/layout/component_item_decorated.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.R;

/**
 * Binds a layout whose root is a plain View with no children looked up; only getRoot is offered.
 */
public final class ComponentItemDecoratedBinding implements ViewBinding {
    private final View rootView;

    public ComponentItemDecoratedBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ComponentItemDecoratedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so parent lends its layout params, then adds the view only when
     * attachToParent is true, where parent must not be null.
     */
    public static ComponentItemDecoratedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_decorated, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any non-null view is accepted, since the cast to View cannot fail.
     */
    public static ComponentItemDecoratedBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        View root = (View) rootView;
        return new ComponentItemDecoratedBinding(root);
    }
}
