package codec

/**
 * Marks a class that takes part in choosing a codec.
 */
interface CodecSelector
