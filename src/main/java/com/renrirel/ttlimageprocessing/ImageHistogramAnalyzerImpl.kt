/*
 * Turns the lit and unlit TTL frames into the three measures the TTL sequence works with. Each
 * frame's luma bytes are counted into 256 bins. The mean linear level comes from the bins through
 * a precomputed gamma table. The clipped share counts only the top bins, and only for the lit
 * frame.
 */
package com.renrirel.ttlimageprocessing

import histogram.HistogramAnalysis
import javax.inject.Inject
import kotlin.math.pow

/**
 * Builds the luma histogram of each TTL frame and reads from it the frame's mean linear level (the
 * luma undone from its display gamma) and the share of clipped pixels.
 */
class ImageHistogramAnalyzerImpl @Inject constructor() : ImageHistogramAnalyzer {
    override fun analyzeImageHistograms(ttlImages: TtlImages): HistogramAnalysis {
        val lit = histogram(ttlImages.litLuma)
        val unlit = histogram(ttlImages.unlitLuma)
        // The unlit frame's mean comes first, then the lit frame's, and then the lit frame's
        // clipped share.
        return HistogramAnalysis(linearMean(unlit), linearMean(lit), clippedShare(lit))
    }

    private fun histogram(luma: ByteArray): IntArray {
        val bins = IntArray(LEVELS)
        for (sample in luma) {
            // Masking maps the bytes 0x80 to 0xFF to bins 128 to 255 rather than to negative
            // indexes.
            bins[sample.toInt() and 0xff]++
        }
        return bins
    }

    private fun linearMean(bins: IntArray): Double {
        val count = bins.sum()
        // A frame with no samples reads as black and unclipped instead of dividing by zero.
        if (count == 0) {
            return 0.0
        }
        var sum = 0.0
        for (level in bins.indices) {
            sum += bins[level] * LINEAR[level]
        }
        return sum / count
    }

    private fun clippedShare(bins: IntArray): Double {
        val count = bins.sum()
        if (count == 0) {
            return 0.0
        }
        var clipped = 0
        // Bins 250 to 255, six levels, all count as clipped.
        for (level in CLIP_LEVEL until LEVELS) {
            clipped += bins[level]
        }
        return clipped.toDouble() / count
    }

    private companion object {
        const val LEVELS = 256
        const val CLIP_LEVEL = 250
        const val GAMMA = 2.2
        /**
         * Level 255 maps to 1.0 and level 128 to about 0.22.
         */
        val LINEAR = DoubleArray(LEVELS) { (it / (LEVELS - 1.0)).pow(GAMMA) }
    }
}
