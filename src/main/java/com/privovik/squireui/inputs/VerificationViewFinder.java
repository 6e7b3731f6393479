/*
 * Action that returns one child view of a VerificationCodeTextfield, chosen by type when invoked.
 * Each case looks up a fixed id: 0 gives the verify text, 1 the OTP entry, 2 the title, and any
 * other value the dots image.
 */
package com.privovik.squireui.inputs;

import android.widget.ImageView;
import android.widget.TextView;

import com.privovik.squireui.R;
import com.mukesh.OtpView;

import functions.Action;

public final class VerificationViewFinder implements Action {

    public final int type;

    public final VerificationCodeTextfield textfield;

    public VerificationViewFinder(VerificationCodeTextfield verificationCodeTextfield, int type) {
        this.type = type;
        this.textfield = verificationCodeTextfield;
    }

    @Override
    public final Object invoke() {
        VerificationCodeTextfield verificationCodeTextfield = this.textfield;
        switch (this.type) {
            case 0:
                // findViewById returns null when the id is absent from the layout. A view of
                // another class under this id fails the cast.
                return (TextView) verificationCodeTextfield.findViewById(R.id.verify);

            case 1:
                return (OtpView) verificationCodeTextfield.findViewById(R.id.otp_view);

            case 2:
                return (TextView) verificationCodeTextfield.findViewById(R.id.verificationTitle);

            default:
                // Every type other than 0, 1 or 2 returns this image view.
                return (ImageView) verificationCodeTextfield.findViewById(R.id.dots);

        }
    }
}
