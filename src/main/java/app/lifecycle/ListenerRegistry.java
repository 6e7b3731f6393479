package app.lifecycle;

/**
 * Keeps listeners until it is reset.
 */
public interface ListenerRegistry {
    /**
     * Drops every listener kept so far; listeners added after this are kept.
     */
    void reset();
}
