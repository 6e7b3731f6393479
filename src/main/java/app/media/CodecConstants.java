/*
 * Two shared helpers with modes 0 and 28. Neither value matches a mode case, so both take the
 * default branch everywhere.
 */
package app.media;

public final class CodecConstants {
    public static final MediaCodecHelper zeroSize = new MediaCodecHelper(0);
    public static final MediaCodecHelper size28 = new MediaCodecHelper(28);
}
