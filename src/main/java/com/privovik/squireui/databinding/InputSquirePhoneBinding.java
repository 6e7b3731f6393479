// Generated-style view binding for res/layout/input_squire_phone.xml.
package com.privovik.squireui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squireui.R;
import com.privovik.squireui.widgets.SelectCountryWidget;

/**
 * Binds the country code text, country picker and phone field of a layout inflated into its
 * parent, which serves as the root.
 */
public final class InputSquirePhoneBinding implements ViewBinding {
    private final View rootView;
    public final TextView countryCodeText;
    public final SelectCountryWidget countryPicker;
    public final EditText phone;

    private InputSquirePhoneBinding(View rootView, TextView countryCodeText, SelectCountryWidget countryPicker,
            EditText phone) {
        this.rootView = rootView;
        this.countryCodeText = countryCodeText;
        this.countryPicker = countryPicker;
        this.phone = phone;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout's views are attached to parent, so parent must be non-null and is then bound as
     * the root. The view returned by inflate is ignored.
     */
    public static InputSquirePhoneBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.input_squire_phone, parent);
        return bind(parent);
    }

    /**
     * Checks countryCodeText, then countryPicker, then phone. The first null stops the chain with
     * id still set to that view's id.
     */
    public static InputSquirePhoneBinding bind(View rootView) {
        int id = R.id.countryCodeText;
        TextView countryCodeText = ViewBindings.findChildViewById(rootView, id);
        if (countryCodeText != null) {
            id = R.id.countryPicker;
            SelectCountryWidget countryPicker = ViewBindings.findChildViewById(rootView, id);
            if (countryPicker != null) {
                id = R.id.phone;
                EditText phone = ViewBindings.findChildViewById(rootView, id);
                if (phone != null) {
                    return new InputSquirePhoneBinding(rootView, countryCodeText, countryPicker, phone);
                }
            }
        }
        // Resolves the missing id to its resource name for the message; for example, a layout
        // lacking phone reports phone's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
