/*
 * Base for runnable tasks that carry a mutable time and blocking flag. The no-argument form sets
 * them to 0 and false.
 */
package app.dispatch3;

public abstract class TaskBase implements Runnable {
    public long time;
    public boolean blocking;

    public TaskBase(long time, boolean blocking) {
        this.time = time;
        this.blocking = blocking;
    }

    public TaskBase() {
        this(0L, false);
    }
}
