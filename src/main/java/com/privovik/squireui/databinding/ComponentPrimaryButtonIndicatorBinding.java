// Generated-style view binding for res/layout/component_primary_button_indicator.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;
import com.privovik.squireui.buttons.PrimaryButton;
import com.privovik.squireui.indicators.ProcessingIndicator;

/**
 * Binds a LinearLayout holding a PrimaryButton and a ProcessingIndicator, both required.
 */
public final class ComponentPrimaryButtonIndicatorBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final PrimaryButton button;
    public final ProcessingIndicator indicator;

    public ComponentPrimaryButtonIndicatorBinding(LinearLayout rootView, PrimaryButton button, ProcessingIndicator indicator) {
        this.rootView = rootView;
        this.button = button;
        this.indicator = indicator;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent the root takes no container layout params.
     */
    public static ComponentPrimaryButtonIndicatorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated unattached so parent lends its layout params, then added only when attachToParent
     * is true; parent must then be non-null.
     */
    public static ComponentPrimaryButtonIndicatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.component_primary_button_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout or the cast throws. The button is looked up before the
     * indicator, and id follows each lookup, so the exception names the first missing child; with
     * both missing it names R.id.button and the indicator is never checked.
     */
    public static ComponentPrimaryButtonIndicatorBinding bind(View rootView) {
        LinearLayout root = (LinearLayout) rootView;
        int id = R.id.button;
        PrimaryButton button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = R.id.indicator;
            ProcessingIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator != null) {
                return new ComponentPrimaryButtonIndicatorBinding(root, button, indicator);
            }
        }
        // The NullPointerException carries the full resource name of that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
