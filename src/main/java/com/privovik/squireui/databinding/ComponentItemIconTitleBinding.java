// Generated-style view binding for res/layout/component_item_icon_title.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;
import com.privovik.squireui.indicators.SquireShimmerLayout;

/**
 * Binds a LinearLayout row holding a shimmer loading indicator, an icon, a title and a trailing
 * icon, all four required.
 */
public final class ComponentItemIconTitleBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SquireShimmerLayout loadingIndicator;
    public final ImageView icon;
    public final TextView title;
    public final ImageView trailingIcon;

    public ComponentItemIconTitleBinding(LinearLayout rootView, SquireShimmerLayout loadingIndicator, ImageView icon, TextView title, ImageView trailingIcon) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
        this.icon = icon;
        this.title = title;
        this.trailingIcon = trailingIcon;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ComponentItemIconTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated unattached so parent gives layout params, then added only when attachToParent is
     * true; parent must then be non-null.
     */
    public static ComponentItemIconTitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_item_icon_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the children up in a fixed order: loadingIndicator, icon, title, trailingIcon,
     * stopping at the first one absent. id always holds the id being looked up, so on failure it
     * names that child; for example, if the title is missing, id is R.id.title and the exception
     * names it, even if trailingIcon is missing too.
     */
    public static ComponentItemIconTitleBinding bind(View rootView) {
        // The cast fails with ClassCastException before any lookup if the root is not a
        // LinearLayout.
        LinearLayout root = (LinearLayout) rootView;
        int id = R.id.loadingIndicator;
        SquireShimmerLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
        if (loadingIndicator != null) {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = R.id.title;
                TextView title = ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    id = R.id.trailingIcon;
                    ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
                    if (trailingIcon != null) {
                        return new ComponentItemIconTitleBinding(root, loadingIndicator, icon, title, trailingIcon);
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the missing id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
