/*
 * Dagger factory handing out the Application from its provider, cast back to Application.
 */
package app.di.payments

import android.app.Application
import dagger.internal.g_2
import javax.inject.Provider

class ApplicationFactory(
    val applicationProvider: Provider<Application>
) : g_2 {

    override fun get(): Any = applicationProvider.get() as Application
}
