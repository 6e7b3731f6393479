package app.images;

/**
 * Keeps the image requests of a screen; handed to MediaCodecHelper's mode-14 constructor.
 */
public interface RequestRegistry {
}
