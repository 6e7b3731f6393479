/*
 * Groups several unrelated callbacks in one class: it supplies a camera preview surface backed by
 * a detached SurfaceTexture, decodes compressed image bytes into a Bitmap, ranks media codecs by
 * name, and logs an installation id when a task completes. No state is shared between these paths;
 * kind is read only by invoke.
 */
package media.image

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.Surface

import androidx.camera.core.SurfaceRequest
import androidx.camera.core.Preview
import androidx.camera.core.impl.utils.q_2
import androidx.media3.common.ParserException
import androidx.media3.common.util.Util
import androidx.media3.datasource.BitmapUtil
import androidx.media3.exoplayer.image.ImageDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo

import codec.CodecScorer
import codec.CodecSelector
import completion.CompletionListener
import imaging.BitmapDecoderHook
import logging.Logger
import resource.ReleaseHandle
import util.ListenerEvent

import com.google.android.gms.tasks.Task

import java.io.IOException

class BitmapDecoder(
    @JvmField val kind: Int
) : ListenerEvent, Preview.SurfaceProvider, CompletionListener, ReleaseHandle, BitmapDecoderHook, CodecScorer, CodecSelector {
    /**
     * The texture is sized to the requested resolution and detached from any GL context; the
     * surface and texture are released together in the result callback, once the camera is done
     * with the surface.
     */
    override fun onSurfaceRequested(surfaceRequest: SurfaceRequest) {
        val surfaceTexture = SurfaceTexture(0).also {
            it.setDefaultBufferSize(surfaceRequest.resolution.width, surfaceRequest.resolution.height)
            it.detachFromGLContext()
        }
        val surface = Surface(surfaceTexture)
        surfaceRequest.provideSurface(surface, q_2.K()) {
            surface.release()
            surfaceTexture.release()
        }
    }

    /**
     * inputLength is passed as the number of bytes of data to decode. Parser failures become
     * ImageDecoderException with both sizes in the message, and IO failures are wrapped directly.
     */
    @Throws(ImageDecoderException::class)
    fun decodeBytes(inputLength: Int, data: ByteArray): Bitmap =
        try {
            BitmapUtil.decode(data, inputLength, null)
        } catch (e: ParserException) {
            throw ImageDecoderException(
                "Could not decode image data with BitmapFactory. (data.length = ${data.size}, input length = $inputLength)",
                e
            )
        } catch (e: IOException) {
            throw ImageDecoderException(e)
        }

    /**
     * Scores 1 for names starting with OMX.google or c2.android, -1 for OMX.MTK.AUDIO.DECODER.RAW
     * only below SDK 26, else 0; that MTK decoder on SDK 30 scores 0. A non-MediaCodecInfo
     * argument throws ClassCastException.
     */
    override fun rankCodec(mediaCodecInfo: Any?): Int {
        val name = (mediaCodecInfo as MediaCodecInfo).name
        return if (
            name.startsWith("OMX.google") ||
            name.startsWith("c2.android")
        ) 1 else if (
            Util.SDK_INT < 26 &&
            name == "OMX.MTK.AUDIO.DECODER.RAW"
        ) -1 else 0
    }

    override fun invoke(listener: Any?) {
        // Each event kind only requires a non-null listener of the expected type.
        listener as EventListener
        when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> Unit
            9 -> Unit
            10 -> Unit
            11 -> Unit
            12 -> Unit
            13 -> Unit
            14 -> Unit
            15 -> Unit
            16 -> Unit
            17 -> Unit
            18 -> Unit
            19 -> Unit
            20 -> Unit
            21 -> Unit
            else -> Unit
        }
    }

    override fun release() {
    }

    /**
     * Reading result of an unsuccessful task throws; a null token is logged as the text null.
     */
    override fun onComplete(installationIdResult: Task<*>) {
        val token = installationIdResult.result as String?
        Logger.info("FirebaseInstallationId: " + token)
    }
}
