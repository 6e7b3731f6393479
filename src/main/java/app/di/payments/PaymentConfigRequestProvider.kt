/*
 * Dagger factory returning a PaymentConfigLambda with kind 4 over the configuration provider,
 * which get hands over without calling.
 */
package app.di.payments

import app.payments.PaymentConfigLambda
import com.stripe.android.PaymentConfiguration
import dagger.internal.g_2
import javax.inject.Provider

class PaymentConfigRequestProvider(
    val paymentConfigurationProvider: Provider<PaymentConfiguration>
) : g_2 {
    override fun get(): Any = PaymentConfigLambda(paymentConfigurationProvider, 4)
}
