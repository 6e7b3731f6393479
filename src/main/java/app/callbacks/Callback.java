package app.callbacks;

/**
 * Marks an object handed out as a callback.
 */
public interface Callback {
}
