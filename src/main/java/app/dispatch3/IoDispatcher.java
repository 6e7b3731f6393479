/*
 * Sends coroutine work to the scheduler owned by DispatcherSource.defaultInstance instead of
 * keeping its own threads, so it shares that scheduler with the default dispatcher. Each dispatch
 * passes true as the second scheduler argument, and the third argument is true only on the yield
 * path.
 */
package app.dispatch3;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

import app.checks.SerializerHelpers;

public final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher instance = new IoDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        DispatcherSource.defaultInstance.scheduler.dispatch(runnable, true, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable runnable) {
        DispatcherSource.defaultInstance.scheduler.dispatch(runnable, true, true);
    }

    @Override
    public final CoroutineDispatcher limitedParallelism(int parallelism) {
        SerializerHelpers.checkParallelism(parallelism);
        // Any request at or above maxPoolSize gets this instance back unchanged. Smaller requests
        // go to the superclass for a limited view.
        if (parallelism >= SchedulerConfig.maxPoolSize) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
