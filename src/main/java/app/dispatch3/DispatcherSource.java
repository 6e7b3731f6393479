package app.dispatch3;

import kotlinx.coroutines.CoroutineDispatcher;

import app.checks.SerializerHelpers;

public final class DispatcherSource extends SchedulerDispatcher {
    /**
     * Pool sizes, keep-alive time and name all come from SchedulerConfig.
     */
    public static final DispatcherSource defaultInstance = new DispatcherSource(SchedulerConfig.corePoolSize, SchedulerConfig.maxPoolSize, SchedulerConfig.keepAliveNanos, SchedulerConfig.schedulerName);

    @Override
    public final void close() {
        // This is the shared default dispatcher, so close always throws.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final CoroutineDispatcher limitedParallelism(int parallelism) {
        // The requested parallelism is not used; both the check and the limit use 1. A core pool
        // of at most one thread already meets that, so this instance is returned.
        SerializerHelpers.checkParallelism(1);
        if (1 >= SchedulerConfig.corePoolSize) {
            return this;
        }
        return super.limitedParallelism(1);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }

    public DispatcherSource(int corePoolSize, int maxPoolSize, long keepAliveNanos, String schedulerName) {
        super(corePoolSize, maxPoolSize, keepAliveNanos, schedulerName);
    }
}
