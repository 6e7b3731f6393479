/*
 * Holds one shared instance of a DispatchContext subclass that declares no members of its own.
 */
package app.dispatch3;

public final class UnconfinedDispatcher extends DispatchContext {
    public static final UnconfinedDispatcher instance = new UnconfinedDispatcher();
}
