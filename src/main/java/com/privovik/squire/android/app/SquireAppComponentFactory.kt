package com.privovik.squire.android.app

import android.app.AppComponentFactory
import android.app.Application
import toothpick.Toothpick

/**
 * Makes the application and opens its scope before anything runs in it, so SquireApp.onCreate finds
 * the scope set up. The application has no base context yet here: the modules may keep it but not
 * read from it.
 */
class SquireAppComponentFactory : AppComponentFactory() {
    /**
     * AppComponentFactory exists only from API 28, and runs only when the manifest names this
     * factory.
     */
    override fun instantiateApplication(cl: ClassLoader, className: String): Application =
        super.instantiateApplication(cl, className).also { application ->
            // Scopes left from an earlier application (a test's, in the same JVM) go first, since their
            // subscopes, such as "DeepLinksHeadless", are named by string.
            Toothpick.reset()
            // The scope is keyed by the application instance, and both modules are installed
            // before onCreate.
            SquireApp.setupScope(Toothpick.openScope(application).installModules(AppModule(application), DataModule(application)))
        }
}
