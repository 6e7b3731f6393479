package app.output;

/**
 * Marks an object that output is handed to.
 */
public interface OutputTarget {
}
