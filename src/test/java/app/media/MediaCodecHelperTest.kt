/*
 * Checks CodecConstants helpers under Robolectric: reading the device's codec list, here a shadow
 * list holding one test decoder, and picking metadata decoders by sample MIME type.
 */
package app.media

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import androidx.media3.common.Format
import androidx.media3.extractor.metadata.emsg.EventMessageDecoder
import androidx.media3.extractor.metadata.id3.Id3Decoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class MediaCodecHelperTest {
    @Test
    fun readsTheDevicesCodecsByIndex() {
        val avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)
        // Adds one AVC decoder, with no profile levels and one flexible YUV colour format, to
        // Robolectric's shadow codec list; it is the only codec this test expects to see.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(avc).setProfileLevels(arrayOf()).setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build())
                .build())

        val codecs = CodecConstants.zeroSize
        // Exactly the one codec added above is expected, at index 0.
        assertEquals(1, codecs.codecCount)
        val info = codecs.getCodecInfoAt(0)
        assertEquals("c2.test.avc.decoder", info.name)
        // Expected results: secure-playback is supported for the codec's own type and
        // capabilities, while tunneled-playback with null capabilities is not.
        assertTrue(codecs.isFeatureSupported("secure-playback", info.supportedTypes[0], info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)))
        assertFalse(codecs.isFeatureSupported("tunneled-playback", MediaFormat.MIMETYPE_VIDEO_AVC, null))
    }

    @Test
    fun makesADecoderForEachMetadataTypeAndRejectsOthers() {
        fun format(mime: String?) = Format.Builder().setSampleMimeType(mime).build()
        val codecs = CodecConstants.size28

        // ID3 and emsg samples get their media3 decoders; SCTE-35 is only checked as a metadata
        // type, and a sample with no MIME type is not metadata.
        assertTrue(codecs.createDecoder(format("application/id3")) is Id3Decoder)
        assertTrue(codecs.createDecoder(format("application/x-emsg")) is EventMessageDecoder)
        assertTrue(codecs.isMetadataMime(format("application/x-scte35")))
        assertFalse(codecs.isMetadataMime(format(null)))
        for (mime in listOf("video/avc", null)) {
            // Both a non-metadata type and a missing one throw IllegalArgumentException, with the
            // MIME written into the message, "null" when absent.
            val error = assertThrows(IllegalArgumentException::class.java) { codecs.createDecoder(format(mime)) }
            assertEquals("Attempted to create decoder for unsupported MIME type: $mime", error.message)
        }
    }
}
