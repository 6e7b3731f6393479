package imaging

/**
 * Marks a class that decodes image data into bitmaps.
 */
interface BitmapDecoderHook
