package app.dispatch;

import android.media.MediaCodecInfo;

/**
 * The device's list of codecs, read by index.
 */
public interface CodecListAccess {
    int getCodecCount();

    /**
     * Valid indexes run from 0 to getCodecCount() minus one.
     */
    MediaCodecInfo getCodecInfoAt(int index);

    /**
     * Whether secure decoders are listed apart from the plain ones.
     */
    boolean isSecureExplicit();
}
