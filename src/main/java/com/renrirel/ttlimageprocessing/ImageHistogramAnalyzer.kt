/*
 * Declares one call that turns a set of TTL images into a histogram analysis.
 */
package com.renrirel.ttlimageprocessing

import histogram.HistogramAnalysis

interface ImageHistogramAnalyzer {
    fun analyzeImageHistograms(ttlImages: TtlImages): HistogramAnalysis
}
