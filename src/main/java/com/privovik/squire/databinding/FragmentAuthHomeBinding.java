// Generated-style view binding for res/layout/fragment_auth_home.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.buttons.PrimaryButton;
import com.privovik.squireui.inputs.SquirePhoneInput;

/**
 * Holds the views of the auth home layout so callers read fields instead of repeating id lookups.
 * getRoot returns the layout's top LinearLayout.
 */
public final class FragmentAuthHomeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton closeButton;
    public final EditText codeInput;
    public final SquirePhoneInput phoneInput;
    public final PrimaryButton sendCodeButton;

    /**
     * Private, so instances come only from bind or inflate, and bind has already checked that
     * every view is non-null.
     */
    private FragmentAuthHomeBinding(LinearLayout rootView, ImageButton closeButton, EditText codeInput,
            SquirePhoneInput phoneInput, PrimaryButton sendCodeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.codeInput = codeInput;
        this.phoneInput = phoneInput;
        this.sendCodeButton = sendCodeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false and then adds the root itself, so the parent still supplies
     * layout params. When attachToParent is true the parent must be non-null, or addView throws.
     */
    public static FragmentAuthHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_auth_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the four ids among rootView's descendants, not rootView itself, and throws
     * NullPointerException if any is absent. The message does not say which view is missing. The
     * cast in the return throws ClassCastException unless rootView is a LinearLayout.
     */
    public static FragmentAuthHomeBinding bind(View rootView) {
        ImageButton closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
        EditText codeInput = ViewBindings.findChildViewById(rootView, R.id.code_input);
        SquirePhoneInput phoneInput = ViewBindings.findChildViewById(rootView, R.id.phone_input);
        PrimaryButton sendCodeButton = ViewBindings.findChildViewById(rootView, R.id.send_code_button);
        if (closeButton == null || codeInput == null || phoneInput == null || sendCodeButton == null) {
            throw new NullPointerException("Missing required view in fragment_auth_home");
        }
        return new FragmentAuthHomeBinding((LinearLayout) rootView, closeButton, codeInput, phoneInput, sendCodeButton);
    }
}
