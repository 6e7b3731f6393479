package app.dispatch;

import android.media.MediaCodecInfo;

/**
 * Tells whether a codec supports a feature for a MIME type.
 */
public interface CodecFeatureCheck {
    /**
     * True when a codec with these capabilities supports the named feature for the MIME type.
     */
    boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities);
}
