package functions

/**
 * A deferred piece of work that lambda-holder classes implement; callers run it as a function.
 */
interface Action : () -> Any?
