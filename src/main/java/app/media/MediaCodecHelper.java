/*
 * A single class that implements many unrelated callback, factory and lookup interfaces. Its only
 * state is the int mode, which is set at construction and picks the branch in findValueByNumber,
 * getIdOrCountryCode and toString. Codec count and codec info queries delegate to Android's
 * MediaCodecList. isMetadataMime and createDecoder accept the same five metadata MIME types. Many
 * other interface methods do nothing, return constants, or throw UnsupportedOperationException.
 */
package app.media;

import app.dispatch.CodecFeatureCheck;
import app.dispatch.CodecListAccess;
import app.dispatch.CodecSupportCheck;

import app.dispatch2.ToStringBuilderHelper;

import app.images.RequestRegistry;

import app.callbacks.Callback;

import app.lifecycle.ErrorLogger;
import app.lifecycle.LifecycleHook;
import app.lifecycle.LifecycleListener;
import app.lifecycle.ListenerLifecycle;
import app.lifecycle.ListenerRegistry;

import app.output.OutputTarget;

import app.render.RenderCallback;

import app.extract.OutputSink;
import app.extract.SeekTable;
import app.extract.TrackSink;

import app.events.EventHandler;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.video.VideoSink;

import com.google.i18n.phonenumbers.Phonemetadata;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.Internal;

public final class MediaCodecHelper implements CodecListAccess, CodecFeatureCheck, CodecSupportCheck, Internal.EnumLiteMap, Callback, ListenerLifecycle, LifecycleHook, ErrorLogger, ListenerRegistry, OutputTarget, app.actions.Action, app.hooks.Hook, RenderCallback, OutputSink, EventHandler, app.supply.ObjectFactory {
    /**
     * Selector read by the mode switches. Only 5, 6, 16 and 29 are matched; any other value takes
     * the default branch.
     */
    public final int mode;

    public MediaCodecHelper(int mode) {
        this.mode = mode;
    }

    /**
     * Maps a level code to a fixed number using three nested switches, where each inner switch is
     * reached only when the outer one finds no match. For example, 7 returns 192000 and 14 returns
     * 3062500. Unlisted codes such as 13 or 19 fall through all three switches and throw
     * IllegalArgumentException. Some codes share a result: 6 and 18 both give 768000, and 8 and 30
     * both give 2250000.
     */
    public static int levelToBitrate(int level) {
        switch (level) {
            case 5:
                return 80000;
            case 6:
                return 768000;
            case 7:
                return 192000;
            case 8:
                return 2250000;
            case 9:
                return 40000;
            case 10:
                return 100000;
            case 11:
                return 16000;
            case 12:
                return 7000;
            default:
                switch (level) {
                    case 14:
                        return 3062500;
                    case 15:
                        return 8000;
                    case 16:
                        return 256000;
                    case 17:
                        return 336000;
                    case 18:
                        return 768000;
                    default:
                        switch (level) {
                            case 20:
                                return 63750;
                            case 30:
                                return 2250000;
                            default:
                                throw new IllegalArgumentException();
                        }
                }
        }
    }

    private final void consume(Object obj) {
    }

    /**
     * Compares the sample MIME type against exactly the five types that createDecoder handles. A
     * true result therefore means createDecoder will not throw for this format. Because the
     * comparisons are called on the literals, a null MIME type simply yields false.
     */
    public boolean isMetadataMime(Format format) {
        String mimeType = format.sampleMimeType;
        return "application/id3".equals(mimeType) || "application/x-emsg".equals(mimeType) || "application/x-scte35".equals(mimeType) || "application/x-icy".equals(mimeType) || "application/vnd.dvb.ait".equals(mimeType);
    }

    @Override
    public Object create() {
        return new ArrayList<>();
    }

    @Override
    public float computeSize(app.units.Scale scale, long size) {
        // Returns zero whatever the scale or size.
        return 0.0f;
    }

    @Override
    public MediaCodecInfo getCodecInfoAt(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    @Override
    public void onError(IOException exception) {
        // Prints the exception's string form to standard output. Nothing is rethrown.
        System.out.println(exception);
    }

    @Override
    public void onEvent() {
    }

    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        switch (this.mode) {
            case 5:
                return ProtoBuf.MemberKind.valueOf(number);
            case 6:
                return ProtoBuf.Modality.valueOf(number);
            default:
                return ProtoBuf.Visibility.valueOf(number);
        }
    }

    @Override
    public void removeListener(LifecycleListener listener) {
    }

    @Override
    public void addListener(LifecycleListener listener) {
        listener.onStart();
    }

    @Override
    public void setSeekTable(SeekTable seekTable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
    }

    @Override
    public void attach(FragmentActivity activity) {
    }

    @Override
    public void onVideoSinkError(VideoSink.VideoSinkException exception) {
    }

    @Override
    public void finishTracks() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isSupported(String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override
    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public String toString() {
        // Only mode 29 gets the fixed name. Other modes fall back to Object's class-and-hash form.
        switch (this.mode) {
            case 29:
                return "ZeroCornerSize";
            default:
                return super.toString();
        }
    }

    @Override
    public TrackSink createTrack(int id, int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSecureExplicit() {
        return false;
    }

    /**
     * A null MIME type skips the switch and reaches the same exception as an unknown type. Each
     * supported type returns a new decoder instance on every call.
     */
    public androidx.media3.extractor.metadata.MetadataDecoder createDecoder(Format format) {
        String mimeType = format.sampleMimeType;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/vnd.dvb.ait":
                    return new androidx.media3.extractor.metadata.dvbsi.AppInfoTableDecoder();
                case "application/x-icy":
                    return new androidx.media3.extractor.metadata.icy.IcyDecoder();
                case "application/id3":
                    return new androidx.media3.extractor.metadata.id3.Id3Decoder();
                case "application/x-emsg":
                    return new androidx.media3.extractor.metadata.emsg.EventMessageDecoder();
                case "application/x-scte35":
                    return new androidx.media3.extractor.metadata.scte35.SpliceInfoDecoder();
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(ToStringBuilderHelper.concat("Attempted to create decoder for unsupported MIME type: ", mimeType));
    }

    public Object getIdOrCountryCode(Phonemetadata.PhoneMetadata metadata) {
        // Mode 16 returns the metadata id string. Every other mode returns the country code, which
        // is boxed because the return type is Object.
        switch (this.mode) {
            case 16:
                return metadata.getId();
            default:
                return metadata.getCountryCode();
        }
    }

    /**
     * Neither argument is stored. The mode is fixed at 14, which matches no case, so this instance
     * uses the Visibility lookup and returns the country code.
     */
    public MediaCodecHelper(RequestRegistry registry, FragmentManager fragmentManager) {
        this.mode = 14;
    }
}
