/*
 * Builds its superclass with the flag false and adds nothing of its own.
 */
package app.dispatch3;

public final class NonBlockingDispatcher extends kotlinx.coroutines.internal.k_2 {
    public NonBlockingDispatcher() {
        super(false);
    }
}
