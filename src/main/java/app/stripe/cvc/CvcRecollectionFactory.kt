/*
 * Dagger factory that builds a new CvcRecollectionViewModel on every get call. It pulls a fresh
 * launcher factory and handler from their providers each time.
 */
package app.stripe.cvc

import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.CvcRecollectionLauncherFactory
import cvchandler.CvcRecollectionHandler
import dagger.internal.Factory
import javax.inject.Provider

class CvcRecollectionFactory(
  val module: CvcRecollectionModule,
  val launcherFactoryProvider: Provider<CvcRecollectionLauncherFactory>,
  val handlerProvider: Provider<CvcRecollectionHandler>
) : Factory<CvcRecollectionViewModel> {
  override fun get(): CvcRecollectionViewModel {
    val launcherFactory = launcherFactoryProvider.get()
    val handler = handlerProvider.get()
    // The handler is passed first and the launcher factory second, the reverse of the order in
    // which they are fetched.
    return CvcRecollectionViewModel(handler, launcherFactory)
  }
}
