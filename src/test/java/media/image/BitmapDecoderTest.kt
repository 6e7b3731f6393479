/*
 * Tests BitmapDecoder under Robolectric's native graphics, so real PNG bytes are decoded. A
 * decoded bitmap keeps its size and colour, bytes that hold no image fail with an
 * ImageDecoderException, and codec ranking favours the platform's own decoder names.
 */
package media.image

import android.graphics.Bitmap
import android.graphics.Color
import androidx.media3.common.ParserException
import androidx.media3.exoplayer.image.ImageDecoderException
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapDecoderTest {
    private val decoder = BitmapDecoder(0)

    @Test
    fun decodesTheBytesOfABitmapAndReportsBytesThatHoldNone() {
        val made = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // PNG is lossless, so the pixel read back must be exactly red.
        val bytes = ByteArrayOutputStream().also { made.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

        // decodeBytes takes a length and the array; here the whole array is passed.
        val decoded = decoder.decodeBytes(bytes.size, bytes)
        assertEquals(40 to 30, decoded.width to decoded.height)
        assertEquals(Color.RED, decoded.getPixel(20, 15))

        // The length 2 is shorter than the three-byte array; the error wraps a ParserException,
        // and its message ends with both sizes.
        val error = assertThrows(ImageDecoderException::class.java) { decoder.decodeBytes(2, byteArrayOf(1, 2, 3)) }
        assertTrue(error.cause is ParserException)
        assertTrue(error.message!!.endsWith("(data.length = 3, input length = 2)"))
    }

    @Test
    fun prefersThePlatformsSoftwareCodecs() {
        fun rank(name: String) =
            decoder.rankCodec(MediaCodecInfo.newInstance(name, "audio/raw", "audio/raw", null, false, true, false, false, false))

        // The two platform names rank 1 and the two vendor names rank 0.
        assertEquals(listOf(1, 1, 0, 0), listOf("OMX.google.raw.decoder", "c2.android.raw.decoder", "c2.vendor.raw.decoder", "OMX.MTK.AUDIO.DECODER.RAW").map(::rank))
        // rankCodec accepts a String at compile time but throws ClassCastException for it, so it
        // casts its argument to MediaCodecInfo.
        assertThrows(ClassCastException::class.java) { decoder.rankCodec("OMX.google.raw.decoder") }
    }
}
