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
        // The requested parallelism is checked and used as the limit. A core pool
        // of at most that many threads already meets it, so this instance is returned.
        SerializerHelpers.checkParallelism(parallelism);
        if (parallelism >= SchedulerConfig.corePoolSize) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }

    public DispatcherSource(int corePoolSize, int maxPoolSize, long keepAliveNanos, String schedulerName) {
        super(corePoolSize, maxPoolSize, keepAliveNanos, schedulerName);
    }
}
