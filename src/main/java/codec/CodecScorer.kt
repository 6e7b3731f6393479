package codec

/**
 * Scores a codec for sorting: higher scores are preferred.
 */
interface CodecScorer {
    /**
     * The info may be null or of any type; a higher score sorts first.
     */
    fun rankCodec(mediaCodecInfo: Any?): Int
}
