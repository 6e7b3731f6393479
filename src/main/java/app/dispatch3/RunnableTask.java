/*
 * A task that wraps a plain Runnable and keeps the time and blocking flag from TaskBase. run hands
 * straight to the wrapped block.
 */
package app.dispatch3;

import kotlinx.coroutines.E_2;

public final class RunnableTask extends TaskBase {
    public final Runnable block;

    public RunnableTask(Runnable runnable, long time, boolean blocking) {
        super(time, blocking);
        this.block = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.block.run();
    }

    @Override // java.lang.Object
    public final String toString() {
        // Produces text such as "Task[Name@x, 42, Blocking]". Name is the block's simple class
        // name and x is whatever E_2.q returns for the block.
        StringBuilder sb = new StringBuilder("Task[");
        sb.append(this.block.getClass().getSimpleName());
        sb.append('@');
        sb.append(E_2.q(this.block));
        sb.append(", ");
        sb.append(this.time);
        sb.append(", ");
        String schedulerName = SchedulerConfig.schedulerName;
        sb.append(this.blocking ? "Blocking" : "Non-blocking");
        sb.append(']');
        return sb.toString();
    }
}
