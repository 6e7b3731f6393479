package app.supply;

/**
 * Makes a new object on every call.
 */
public interface ObjectFactory {
    /**
     * Each call gives a fresh object, so a caller may keep or change it.
     */
    Object create();
}
