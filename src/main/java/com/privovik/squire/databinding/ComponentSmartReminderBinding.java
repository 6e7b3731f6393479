// Generated-style view binding for res/layout/component_smart_reminder.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binds a layout whose views are added straight into a parent, so the parent itself serves as the
 * binding's root.
 */
public final class ComponentSmartReminderBinding implements ViewBinding {
    /**
     * This is the parent that was passed to inflate, not a view from the layout.
     */
    private final ViewGroup rootView;
    public final LottieAnimationView animationView;
    public final TextView messageText;
    public final TextView detailsView;

    private ComponentSmartReminderBinding(ViewGroup rootView, LottieAnimationView animationView, TextView messageText, TextView detailsView) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.messageText = messageText;
        this.detailsView = detailsView;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * The layout's views are inflated into parent and attached at once, then looked up inside
     * parent. parent must therefore be non-null.
     */
    public static ComponentSmartReminderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.component_smart_reminder, parent);
        return bind(parent);
    }

    /**
     * All three views are required. rootView must be a ViewGroup that already holds them, or the
     * cast below fails.
     */
    public static ComponentSmartReminderBinding bind(View rootView) {
        LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, R.id.animation_view);
        TextView messageText = ViewBindings.findChildViewById(rootView, R.id.message_text);
        TextView detailsView = ViewBindings.findChildViewById(rootView, R.id.details_view);
        if (animationView == null || messageText == null || detailsView == null) {
            // The message names the layout, not which of the three views was missing.
            throw new NullPointerException("Missing required view in component_smart_reminder");
        }
        return new ComponentSmartReminderBinding((ViewGroup) rootView, animationView, messageText, detailsView);
    }
}
