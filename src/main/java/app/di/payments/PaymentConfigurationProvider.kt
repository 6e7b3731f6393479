/*
 * Dagger factory whose get calls PaymentConfiguration.a_2.a with the Application taken from its
 * provider.
 */
package app.di.payments

import android.app.Application
import com.stripe.android.PaymentConfiguration
import dagger.internal.g_2
import javax.inject.Provider

class PaymentConfigurationProvider(
    val applicationProvider: Provider<Application>
) : g_2 {
    override fun get(): Any = PaymentConfiguration.a_2.a(applicationProvider.get() as Application)
}
