/*
 * Action on an InputSquirePhoneBinding's country picker, chosen by type when invoked. It changes
 * the view and returns Unit without telling any listener, unlike PhoneInputAction.
 */
package com.privovik.squireui.inputs;

import android.view.View;

import com.privovik.squireui.databinding.InputSquirePhoneBinding;

import functions.Action;
import kotlin.Unit;

public final class SquirePhoneVisibilityAction implements Action {

    public final int type;

    public final InputSquirePhoneBinding binding;

    public SquirePhoneVisibilityAction(InputSquirePhoneBinding inputSquirePhoneBinding, int type) {
        this.type = type;
        this.binding = inputSquirePhoneBinding;
    }

    @Override
    public final Object invoke() {
        // Both branches return this same Unit value.
        Unit unit = Unit.INSTANCE;
        InputSquirePhoneBinding binding = this.binding;
        // Type 0 hides the country picker; any other value focuses its search
        // field. No visibility listener is called here.
        switch (this.type) {
            case 0:
                // Only visibility changes here. Focus stays where it was, and the phone field is
                // not focused.
                binding.countryPicker.setVisibility(View.GONE);
                return unit;

            default:
                binding.countryPicker.getSearch().requestFocus();
                return unit;

        }
    }
}
