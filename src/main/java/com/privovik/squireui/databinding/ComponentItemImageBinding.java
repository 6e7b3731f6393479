// Generated-style view binding for res/layout/component_item_image.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.R;

/**
 * The layout's root is the ImageView itself, so image and the root are the same view.
 */
public final class ComponentItemImageBinding implements ViewBinding {
    private final ImageView rootView;
    public final ImageView image;

    public ComponentItemImageBinding(ImageView rootView) {
        this.rootView = rootView;
        this.image = rootView;
    }

    @Override
    public ImageView getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from a container.
     */
    public static ComponentItemImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated unattached so parent supplies layout params, then added only if attachToParent is
     * true, which needs a non-null parent.
     */
    public static ComponentItemImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Null is rejected with NullPointerException; a non-null view that is not an ImageView fails
     * at the cast instead.
     */
    public static ComponentItemImageBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        ImageView root = (ImageView) rootView;
        return new ComponentItemImageBinding(root);
    }
}
