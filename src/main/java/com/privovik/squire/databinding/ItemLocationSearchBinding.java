// Generated-style view binding for res/layout/item_location_search.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binding for a location search row: an icon, a title and a subtitle under a LinearLayout root. It
 * is created through bind or inflate.
 */
public final class ItemLocationSearchBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView icon;
    public final TextView subtitle;
    public final TextView title;

    private ItemLocationSearchBinding(LinearLayout rootView, ImageView icon, TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The row is inflated detached so that bind receives it rather than the parent. It is added to
     * parent afterwards only when attachToParent is true.
     */
    public static ItemLocationSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_location_search, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Each child's type is inferred from the constructor parameter it fills. This bind makes no
     * null check, so an id missing from the layout leaves that field null instead of throwing.
     */
    public static ItemLocationSearchBinding bind(View rootView) {
        return new ItemLocationSearchBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.icon),
                ViewBindings.findChildViewById(rootView, R.id.subtitle),
                ViewBindings.findChildViewById(rootView, R.id.title));
    }
}
