package callbacks

/**
 * A callback that takes two values, such as a tapped day's date and item.
 */
interface BindingFunction<A, B, R> : (A, B) -> R
