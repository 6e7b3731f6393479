/*
 * Ties a coroutine scope to a lifecycle: the scope's context is cancelled once the lifecycle is
 * DESTROYED, either at construction or on any later observed state change.
 */
package androidx.lifecycle

import androidx.lifecycle.Lifecycle.State.DESTROYED
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.cancel

internal class LifecycleCoroutineScopeImpl(
    override val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext
) : LifecycleCoroutineScope(), LifecycleEventObserver {

    init {
        // Cancel the scope right away when the lifecycle is already destroyed.
        if (lifecycle.currentState === DESTROYED) {
            coroutineContext.cancel()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (lifecycle.currentState <= DESTROYED) {
            // Unregistering first stops further callbacks reaching a scope that is already
            // cancelled.
            lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}
