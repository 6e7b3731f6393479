package app.lifecycle;

/**
 * A lifecycle that listeners are added to and removed from.
 */
public interface ListenerLifecycle {
    void addListener(LifecycleListener listener);

    /**
     * Takes the same listener object that was passed to addListener.
     */
    void removeListener(LifecycleListener listener);
}
