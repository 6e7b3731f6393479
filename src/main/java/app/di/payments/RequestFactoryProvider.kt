/*
 * Dagger factory that builds a d_2 from the Application's package manager, package info and
 * package name, plus a StripeKeyLambda over the configuration provider and a NetworkTypeLambda
 * over a NetworkTypeDetector for the same context.
 */
package app.di.payments

import android.app.Application
import app.payments.StripeKeyLambda
import com.privovik.squire.android.app.NetworkTypeLambda
import com.stripe.android.PaymentConfiguration
import com.stripe.android.core.networking.NetworkTypeDetector
import com.stripe.android.core.networking.d_2
import dagger.internal.g_2
import javax.inject.Provider

class RequestFactoryProvider(
    val applicationProvider: Provider<Application>,
    val paymentConfigurationProvider: Provider<PaymentConfiguration>
) : g_2 {
    override fun get(): d_2 {
        val context: Application = applicationProvider.get()
        // A new d_2 and NetworkTypeDetector are made on every get, and the configuration provider
        // is passed on rather than read here.
        return d_2(
            context.packageManager,
            // Package info is optional; a failed lookup gives null.
            runCatching {
                // Flags of 0 ask for no extra package details.
                context.packageManager.getPackageInfo(context.packageName, 0)
            }.getOrNull(),
            context.packageName.orEmpty(),
            StripeKeyLambda(paymentConfigurationProvider, 1),
            NetworkTypeLambda(NetworkTypeDetector(context), 9)
        )

    }
}
