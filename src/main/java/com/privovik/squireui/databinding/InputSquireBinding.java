// Generated-style view binding for res/layout/input_squire.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;

/**
 * Binds the six required children of the input layout; its views are inflated into a given parent,
 * which then serves as the root.
 */
public final class InputSquireBinding implements ViewBinding {
    private final View rootView;
    public final TextView errorText;
    public final FrameLayout inputBox;
    public final FrameLayout inputContainer;
    public final TextView title;
    public final LinearLayout titleContainer;
    public final TextView titleHint;

    /**
     * Private, so a binding comes only from inflate or bind, both of which check all six children.
     */
    private InputSquireBinding(View rootView, TextView errorText, FrameLayout inputBox, FrameLayout inputContainer,
            TextView title, LinearLayout titleContainer, TextView titleHint) {
        this.rootView = rootView;
        this.errorText = errorText;
        this.inputBox = inputBox;
        this.inputContainer = inputContainer;
        this.title = title;
        this.titleContainer = titleContainer;
        this.titleHint = titleHint;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Needs a real parent: the two-argument inflate attaches the layout's views to parent, and
     * bind then searches parent and makes it the root, so getRoot returns the container passed in
     * rather than a new view.
     */
    public static InputSquireBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.input_squire, parent);
        return bind(parent);
    }

    /**
     * Accepts any View as root without a cast. Children are looked up in the order errorText,
     * inputBox, inputContainer, title, titleContainer, titleHint; id holds the one being looked
     * up, so the exception names the first one absent, such as R.id.inputContainer when that and
     * every later child are missing.
     */
    public static InputSquireBinding bind(View rootView) {
        int id = R.id.errorText;
        TextView errorText = ViewBindings.findChildViewById(rootView, id);
        if (errorText != null) {
            id = R.id.inputBox;
            FrameLayout inputBox = ViewBindings.findChildViewById(rootView, id);
            if (inputBox != null) {
                id = R.id.inputContainer;
                FrameLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
                if (inputContainer != null) {
                    id = R.id.title;
                    TextView title = ViewBindings.findChildViewById(rootView, id);
                    if (title != null) {
                        id = R.id.titleContainer;
                        LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
                        if (titleContainer != null) {
                            id = R.id.titleHint;
                            TextView titleHint = ViewBindings.findChildViewById(rootView, id);
                            if (titleHint != null) {
                                return new InputSquireBinding(rootView, errorText, inputBox, inputContainer, title,
                                        titleContainer, titleHint);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of that id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
