package com.privovik.squire.android.app

import com.privovik.common.firebase.FirebaseServicesHolder
import com.privovik.mvu.v2.DispatchersHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toothpick.Scope

/**
 * Gets the scope's slow-to-make instances on the io dispatcher, so the screens that need them later
 * find them made.
 */
object DiPrefetcher {
    fun prefetch(scope: Scope) {
        // The scope is not tied to any lifecycle, and the job is not kept, so it is never
        // cancelled.
        CoroutineScope(scope.getInstance(DispatchersHolder::class.java).io).launch {
            // Reading the property is what creates the instance, off the main thread.
            scope.getInstance(FirebaseServicesHolder::class.java).crashlytics
        }
    }
}
