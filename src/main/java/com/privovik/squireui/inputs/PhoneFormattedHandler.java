/*
 * Receives each formatted phone number from InternationalPhoneTextWatcher, which calls
 * onPhoneFormatted through its formattedListener field. It prepends the country-code text shown in
 * the binding, parses the result into the input's phoneNumber, and reports both forms through
 * onPhoneChanged.
 */
package com.privovik.squireui.inputs;

import com.privovik.common.PhoneKt;
import com.privovik.squireui.databinding.InputSquirePhoneBinding;

import callbacks.Callback;

public final class PhoneFormattedHandler implements InternationalPhoneTextWatcher.OnPhoneFormattedListener, Callback {

    /**
     * Typed Object and cast on each call. It must be an InputSquirePhoneBinding, and phoneInput
     * must be a SquirePhoneInput.
     */
    public final Object binding;

    public final Object phoneInput;

    public PhoneFormattedHandler(Object binding, Object phoneInput) {
        this.binding = binding;
        this.phoneInput = phoneInput;
    }

    public void onPhoneFormatted(String phone) {
        CharSequence prefix = ((InputSquirePhoneBinding) this.binding).countryCodeText.getText();
        // The formatted text arrives without a calling code, so the code shown in countryCodeText
        // supplies it.
        String fullPhone = prefix + phone;
        ((SquirePhoneInput) this.phoneInput).phoneNumber = PhoneKt.toPhoneNumber(fullPhone);
        ((SquirePhoneInput) this.phoneInput).onPhoneChanged.invoke(fullPhone, ((SquirePhoneInput) this.phoneInput).phoneNumber);
    }
}
