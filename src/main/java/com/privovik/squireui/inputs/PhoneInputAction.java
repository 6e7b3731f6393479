/*
 * Action that closes or focuses the PhoneInput country picker, chosen by type. Both branches
 * report the picker's visibility to onPickerVisibilityChanged when a listener is set.
 */
package com.privovik.squireui.inputs;

import functions.Action;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PhoneInputAction implements Action {

    public final int type;

    public final PhoneInput phoneInput;

    public PhoneInputAction(PhoneInput phoneInput, int type) {
        this.type = type;
        this.phoneInput = phoneInput;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                PhoneInput phoneInput = this.phoneInput;
                // 8 is View.GONE. Hiding the picker first means the listener below receives false,
                // and focus moves back to the phone field.
                phoneInput.countryPicker.setVisibility(8);
                phoneInput.phoneField.requestFocus();
                Function1 listener = phoneInput.onPickerVisibilityChanged;
                if (listener != null) {
                    listener.invoke(phoneInput.countryPicker.getVisibility() == 0);
                }
                return Unit.INSTANCE;

            default:
                PhoneInput phoneInput2 = this.phoneInput;
                // Leaves visibility as it is, so the listener gets whatever the picker currently
                // shows.
                phoneInput2.countryPicker.getSearch().requestFocus();
                Function1 listener2 = phoneInput2.onPickerVisibilityChanged;
                if (listener2 != null) {
                    listener2.invoke(phoneInput2.countryPicker.getVisibility() == 0);
                }
                return Unit.INSTANCE;

        }
    }
}
