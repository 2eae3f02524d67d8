package com.renrirel.ttlimageprocessing

/**
 * The limits the TTL results analyzer works in: the share of clipped pixels a lit frame may have,
 * the least flash level that counts as measured, the step of a preflash change in stops, the most
 * preflashes of one sequence and the lowest preflash shift.
 */
class ResultsAnalyzerLimits(
    val maxClippedShare: Double = 0.01,
    val minFlashLevel: Double = 0.005,
    val step: Double = 1.0,
    val maxPreflashes: Int = 4,
    val minIntensity: Double = -8.0
)
