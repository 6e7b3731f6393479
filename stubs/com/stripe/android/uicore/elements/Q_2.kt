// Stand-in for a minified class of Stripe's UI core (Stripe's Android SDK is not served here): a field's error,
// held as the string resource of its message.
package com.stripe.android.uicore.elements

data class Q_2(val errorMessage: Int)
