package histogram

/**
 * The light measured from one pair of TTL frames, in linear units (0 = black, 1 = white): the mean
 * level of the unlit frame, the mean level of the lit frame and the share of the lit frame's
 * pixels that are clipped.
 */
data class HistogramAnalysis(val ambient: Double, val lit: Double, val litClipped: Double) {
    fun ambientLevel(): Double = ambient

    /**
     * The light the preflash added; never below zero.
     */
    fun flashLevel(): Double = (lit - ambient).coerceAtLeast(0.0)
}
