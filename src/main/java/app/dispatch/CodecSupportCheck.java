package app.dispatch;

import android.media.MediaCodecInfo;

/**
 * Tells whether a codec with the given capabilities takes a MIME type.
 */
public interface CodecSupportCheck {
    /**
     * True when a codec with these capabilities can take the MIME type.
     */
    boolean isSupported(String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities);
}
