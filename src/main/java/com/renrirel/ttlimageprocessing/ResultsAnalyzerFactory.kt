package com.renrirel.ttlimageprocessing

import javax.inject.Inject

/**
 * Makes the results analyzer of one TTL sequence.
 */
class ResultsAnalyzerFactory @Inject constructor(private val limits: ResultsAnalyzerLimits) {
    /**
     * @param intensityDiff how many stops the preflash may be raised
     */
    fun create(intensityDiff: Double): ResultsAnalyzer = ResultsAnalyzer(limits, intensityDiff)
}
