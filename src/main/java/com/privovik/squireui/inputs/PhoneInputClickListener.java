/*
 * Click listener for PhoneInput views. Every click calls handleClick, because both switch branches
 * do the same thing.
 */
package com.privovik.squireui.inputs;

import android.view.View;

public final class PhoneInputClickListener implements View.OnClickListener {

    /**
     * The value has no effect on behavior, since each case calls handleClick.
     */
    public final int type;

    public final PhoneInput phoneInput;

    public PhoneInputClickListener(PhoneInput phoneInput, int type) {
        this.type = type;
        this.phoneInput = phoneInput;
    }

    @Override
    public final void onClick(View view) {
        PhoneInput phoneInput = this.phoneInput;
        switch (this.type) {
            case 0:
                phoneInput.handleClick();
                break;

            default:
                phoneInput.handleClick();
        }
    }
}
