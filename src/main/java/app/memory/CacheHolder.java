package app.memory;

/**
 * Holds a cache shared by the whole app.
 */
public interface CacheHolder {
}
