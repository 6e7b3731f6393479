/*
 * Fills a Stripe CardInputWidget with card values fixed at construction whenever it is invoked as
 * an Action. It sets the card number, writes an expiry text built from the month and year, and
 * sets the postal code when the postal field is found. It then gives the expiry field a focus
 * listener that carries the CVC and the postal view.
 */
package com.privovik.squireui.inputs;

import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.PostalCodeEditText;

import expiry.ExpiryDate;
import functions.Action;
import kotlin.Unit;
import kotlin.collections.E_2;
import kotlin.collections.N_2;
import kotlin.text.x_2;
import kotlin.text.z;

public final class CardValueSetter implements Action {

    public final CardInputWidget cardWidget;

    public final String cardNumber;

    public final int expiryMonth;

    public final int expiryYear;

    public final SquireCardInput squireInput;

    public final String postalCode;

    public final String cvc;

    public CardValueSetter(CardInputWidget cardInputWidget, String cardNumber, int expiryMonth, int expiryYear, SquireCardInput squireCardInput, String postalCode, String cvc) {
        this.cardWidget = cardInputWidget;
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.squireInput = squireCardInput;
        this.postalCode = postalCode;
        this.cvc = cvc;
    }

    @Override
    public final Object invoke() {
        CardInputWidget cardWidget = this.cardWidget;
        cardWidget.setCardNumber(this.cardNumber);
        // The month and year ints pass through ExpiryDate.Parts, and the rest of the method reads
        // the string fields of that result.
        ExpiryDate.Parts date = new ExpiryDate.Parts(this.expiryMonth, this.expiryYear);
        String year = date.year;
        // A year string of exactly three characters gives an empty expiry text. Any other length
        // builds the text from date.month and the year string through the N_2, E_2, x_2 and z
        // helpers, with an empty separator.
        String expiry = year.length() == 3 ? "" : N_2.R((Iterable) E_2.h(new String[]{x_2.H(2, date.month), x_2.H(2, z.h0(2, year))}), "", null, null, null, 62);
        cardWidget.q.setText(expiry);
        SquireCardInput squireCardInput = this.squireInput;
        PostalCodeEditText postalCode = squireCardInput.findPostalCodeEditText(cardWidget);
        // A null from the finder means no postal field was found, so no postal code is written.
        if (postalCode != null) {
            postalCode.setText(this.postalCode);
        }
        ExpiryDateEditText expiryDate = squireCardInput.findExpiryDateEditText(cardWidget);
        // The CVC is not set here. It is handed to this listener, which is built even when
        // expiryDate is null but attached only when it is not.
        ExpiryFocusChangeListener cardListener = new ExpiryFocusChangeListener(expiryDate, cardWidget, this.cvc, squireCardInput, postalCode);
        if (expiryDate != null) {
            expiryDate.setOnFocusChangeListener(cardListener);
        }
        return Unit.INSTANCE;
    }
}
