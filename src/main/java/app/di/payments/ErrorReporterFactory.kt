/*
 * Dagger factory that builds a new RealErrorReporter on each get, from a request factory and a
 * request executor taken from their providers.
 */
package app.di.payments

import com.stripe.android.core.networking.c_2
import com.stripe.android.core.networking.d_2
import com.stripe.android.payments.core.analytics.RealErrorReporter
import dagger.internal.g_2
import javax.inject.Provider

class ErrorReporterFactory constructor(
    val requestFactoryProvider: Provider<d_2>,
    val requestExecutorProvider: Provider<c_2>
) : g_2 {

    override fun get(): Any {
        val requestFactory = requestFactoryProvider.get() as d_2
        val requestExecutor = requestExecutorProvider.get() as c_2
        // The executor goes first and the factory second, the reverse of the provider order.
        return RealErrorReporter(requestExecutor, requestFactory)
    }
}
