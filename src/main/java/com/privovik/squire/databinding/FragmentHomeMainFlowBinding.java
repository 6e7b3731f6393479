// Generated-style view binding for res/layout/fragment_home_main_flow.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds typed references to the views of the fragment_home_main_flow layout: a top bar, a greeting
 * text, four buttons and a FrameLayout container. Instances are created only through bind, either
 * directly or through inflate.
 */
public final class FragmentHomeMainFlowBinding implements ViewBinding {
    /**
     * The layout's top-level view, cast to LinearLayout in bind and returned by getRoot.
     */
    private final LinearLayout rootView;
    public final LinearLayout topBar;
    public final TextView greeting;
    public final Button supportButton;
    public final Button signInButton;
    public final Button profileButton;
    public final Button signOutButton;
    /**
     * A FrameLayout below the root, kept as a field so callers can put other views or content
     * inside it.
     */
    public final FrameLayout homeMainFlowContainer;

    private FragmentHomeMainFlowBinding(LinearLayout rootView, LinearLayout topBar, TextView greeting, Button supportButton, Button signInButton, Button profileButton, Button signOutButton, FrameLayout homeMainFlowContainer) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.greeting = greeting;
        this.supportButton = supportButton;
        this.signInButton = signInButton;
        this.profileButton = profileButton;
        this.signOutButton = signOutButton;
        this.homeMainFlowContainer = homeMainFlowContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_home_main_flow and binds the result, so the returned fields refer to the
     * freshly created views.
     */
    public static FragmentHomeMainFlowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent here only supplies layout params for root. Attaching is done separately
        // just below, and only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home_main_flow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves all seven ids under rootView. Because topBar is itself a LinearLayout inside the
     * root, its children are reached through the same search.
     */
    public static FragmentHomeMainFlowBinding bind(View rootView) {
        LinearLayout topBar = ViewBindings.findChildViewById(rootView, R.id.top_bar);
        TextView greeting = ViewBindings.findChildViewById(rootView, R.id.greeting);
        Button supportButton = ViewBindings.findChildViewById(rootView, R.id.support_button);
        Button signInButton = ViewBindings.findChildViewById(rootView, R.id.sign_in_button);
        Button profileButton = ViewBindings.findChildViewById(rootView, R.id.profile_button);
        Button signOutButton = ViewBindings.findChildViewById(rootView, R.id.sign_out_button);
        FrameLayout homeMainFlowContainer = ViewBindings.findChildViewById(rootView, R.id.home_main_flow_container);
        // If any one lookup returned null, nothing is built. The message names the layout, not the
        // specific id.
        if (topBar == null || greeting == null || supportButton == null || signInButton == null || profileButton == null || signOutButton == null || homeMainFlowContainer == null) {
            throw new NullPointerException("Missing required view in fragment_home_main_flow");
        }
        // Throws ClassCastException if rootView is not a LinearLayout.
        return new FragmentHomeMainFlowBinding((LinearLayout) rootView, topBar, greeting, supportButton, signInButton, profileButton, signOutButton, homeMainFlowContainer);
    }
}
