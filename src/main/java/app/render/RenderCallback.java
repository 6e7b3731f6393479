package app.render;

import androidx.media3.exoplayer.video.VideoSink;

/**
 * Told when the video sink fails.
 */
public interface RenderCallback {
    /**
     * Called with the exception the video sink raised when it failed.
     */
    void onVideoSinkError(VideoSink.VideoSinkException exception);
}
