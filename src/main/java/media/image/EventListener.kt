package media.image

/**
 * The listener type that BitmapDecoder's events are sent to.
 */
interface EventListener
