/*
 * Action that returns one verification field color, chosen by type. Cases 0 and 1 resolve a theme
 * attribute to a color resource. Case 2 uses the platform transparent color, and any other value
 * uses dotVerificationColor. Each color is read with the textfield's resources and the context's
 * theme.
 */
package com.privovik.squireui.inputs;

import android.content.Context;
import android.util.TypedValue;

import com.privovik.squireui.R;

import functions.Action;
import resources.ResourceColors;

public final class VerificationColorProvider implements Action {

    public final int type;

    public final Context context;

    public final VerificationCodeTextfield textfield;

    /**
     * The two constructors differ only in parameter order and store the same fields.
     */
    public VerificationColorProvider(Context context, VerificationCodeTextfield verificationCodeTextfield, int type) {
        this.type = type;
        this.context = context;
        this.textfield = verificationCodeTextfield;
    }

    public VerificationColorProvider(VerificationCodeTextfield verificationCodeTextfield, Context context, int type) {
        this.type = type;
        this.textfield = verificationCodeTextfield;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        VerificationCodeTextfield verificationCodeTextfield = this.textfield;
        switch (this.type) {
            case 0:
                TypedValue outValue = new TypedValue();
                // With resolveRefs true, the attribute is followed to its final resource, and that
                // resource's id is used for the lookup.
                context.getTheme().resolveAttribute(R.attr.squireBackgroundColor, outValue, true);
                // Returns whatever ResourceColors.getColor gives for that id under the context
                // theme.
                return ResourceColors.getColor(verificationCodeTextfield.getResources(), outValue.resourceId, context.getTheme());

            case 1:
                TypedValue outValue2 = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.squireBorderColor, outValue2, true);
                return ResourceColors.getColor(verificationCodeTextfield.getResources(), outValue2.resourceId, context.getTheme());

            case 2:
                // This case needs no theme attribute, because the platform color id is used
                // directly.
                return ResourceColors.getColor(verificationCodeTextfield.getResources(), android.R.color.transparent, context.getTheme());

            default:
                // Every type above 2, or below 0, lands here.
                return ResourceColors.getColor(verificationCodeTextfield.getResources(), R.color.dotVerificationColor, context.getTheme());

        }
    }
}
