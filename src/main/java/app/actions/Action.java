package app.actions;

/**
 * Marks an object handed out as an action.
 */
public interface Action {
}
