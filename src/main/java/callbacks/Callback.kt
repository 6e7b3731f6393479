package callbacks

/**
 * Marks a class whose instances are handed out as callbacks.
 */
interface Callback
