// Generated-style view binding for res/layout/fragment_required_information.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.buttons.PrimaryButton;
import com.privovik.squireui.inputs.SquirePhoneInput;

/**
 * Holds typed references to the views of the fragment_required_information form: a close button, a
 * continue button, first name, last name and email fields, a phone input and the NestedScrollView
 * that contains them. Instances are created only through bind, either directly or through inflate.
 */
public final class FragmentRequiredInformationBinding implements ViewBinding {
    /**
     * The top-level LinearLayout, returned by getRoot. The NestedScrollView is a separate
     * descendant, not the root.
     */
    private final LinearLayout rootView;
    public final ImageButton closeButton;
    public final PrimaryButton continueButton;
    public final EditText emailInput;
    public final EditText firstNameInput;
    public final EditText lastNameInput;
    /**
     * Exposed so callers can control scrolling of the form, for example to bring a field into
     * view.
     */
    public final NestedScrollView parentScroll;
    /**
     * The phone field is the custom SquirePhoneInput type, not an EditText like the other three
     * inputs.
     */
    public final SquirePhoneInput phoneInput;

    private FragmentRequiredInformationBinding(LinearLayout rootView, ImageButton closeButton, PrimaryButton continueButton,
            EditText emailInput, EditText firstNameInput, EditText lastNameInput, NestedScrollView parentScroll,
            SquirePhoneInput phoneInput) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.continueButton = continueButton;
        this.emailInput = emailInput;
        this.firstNameInput = firstNameInput;
        this.lastNameInput = lastNameInput;
        this.parentScroll = parentScroll;
        this.phoneInput = phoneInput;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_required_information, attaches it to parent only when attachToParent is
     * true, and binds it.
     */
    public static FragmentRequiredInformationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives root layout params from parent without
        // adding it yet.
        View root = inflater.inflate(R.layout.fragment_required_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up all seven views by id below rootView before any of them is checked.
     */
    public static FragmentRequiredInformationBinding bind(View rootView) {
        ImageButton closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
        PrimaryButton continueButton = ViewBindings.findChildViewById(rootView, R.id.continue_button);
        EditText emailInput = ViewBindings.findChildViewById(rootView, R.id.email_input);
        EditText firstNameInput = ViewBindings.findChildViewById(rootView, R.id.first_name_input);
        EditText lastNameInput = ViewBindings.findChildViewById(rootView, R.id.last_name_input);
        NestedScrollView parentScroll = ViewBindings.findChildViewById(rootView, R.id.parent_scroll);
        SquirePhoneInput phoneInput = ViewBindings.findChildViewById(rootView, R.id.phone_input);
        // A single combined null test, so one missing view stops construction and the message
        // names only the layout.
        if (closeButton == null || continueButton == null || emailInput == null || firstNameInput == null
                || lastNameInput == null || parentScroll == null || phoneInput == null) {
            throw new NullPointerException("Missing required view in fragment_required_information");
        }
        // Throws ClassCastException if rootView is not a LinearLayout.
        return new FragmentRequiredInformationBinding((LinearLayout) rootView, closeButton, continueButton, emailInput,
                firstNameInput, lastNameInput, parentScroll, phoneInput);
    }
}
