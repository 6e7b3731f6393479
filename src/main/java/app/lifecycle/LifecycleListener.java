package app.lifecycle;

/**
 * Told when the lifecycle it listens to starts.
 */
public interface LifecycleListener {
    /**
     * Called when the lifecycle this listener was added to starts.
     */
    void onStart();
}
