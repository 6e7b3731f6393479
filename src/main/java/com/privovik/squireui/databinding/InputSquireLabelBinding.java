// Generated-style view binding for res/layout/input_squire_label.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.R;

/**
 * Both rootView and label hold the same TextView, because the label is the layout's root.
 */
public final class InputSquireLabelBinding implements ViewBinding {
    private final TextView rootView;
    public final TextView label;

    private InputSquireLabelBinding(TextView rootView, TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates with parent only to get its layout params and does not attach. The view is added by
     * addView only when attachToParent is true, so that case needs a non-null parent.
     */
    public static InputSquireLabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.input_squire_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InputSquireLabelBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The root must be a TextView; any other view type throws ClassCastException here.
        TextView label = (TextView) rootView;
        return new InputSquireLabelBinding(label, label);
    }
}
