package util

/**
 * An event sent to one listener of a listener set.
 */
interface ListenerEvent {
    /**
     * The listener comes in as Any?, so implementations cast it to the type they send to.
     */
    fun invoke(listener: Any?)
}
