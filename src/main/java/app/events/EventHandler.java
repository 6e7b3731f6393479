package app.events;

/**
 * Told when an event happens.
 */
public interface EventHandler {
    /**
     * Called when the event happens, with no details of the event.
     */
    void onEvent();
}
