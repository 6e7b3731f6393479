package app.lifecycle;

import java.io.IOException;

/**
 * Told of an I/O error.
 */
public interface ErrorLogger {
    /**
     * Takes the I/O exception that was raised, one call per error.
     */
    void onError(IOException exception);
}
