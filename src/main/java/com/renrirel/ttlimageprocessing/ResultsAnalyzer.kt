package com.renrirel.ttlimageprocessing

import histogram.HistogramAnalysis

/**
 * Judges each preflash of a TTL sequence: a lit frame with clipped pixels asks for a weaker
 * preflash, a flash too faint to measure for a stronger one (no more than raiseRoom stops in all,
 * and never after a clip); otherwise, or once the preflashes are used up, the sequence finishes
 * with the last measure.
 */
class ResultsAnalyzer(private val limits: ResultsAnalyzerLimits, private val raiseRoom: Double) {
    private var preflashes = 0

    private var raised = 0.0

    private var lowered = false

    private var last: HistogramAnalysis? = null

    fun nextAction(analysis: HistogramAnalysis, preflashIntensity: Double): PreflashAction {
        preflashes++
        last = analysis
        if (preflashes >= limits.maxPreflashes) {
            return PreflashAction.Finish
        }
        if (analysis.litClipped > limits.maxClippedShare) {
            if (preflashIntensity - limits.step < limits.minIntensity) {
                return PreflashAction.Finish
            }
            lowered = true
            return PreflashAction.Adjust(-limits.step)
        }
        if (analysis.flashLevel() < limits.minFlashLevel && !lowered && raised + limits.step <= raiseRoom) {
            raised += limits.step
            return PreflashAction.Adjust(limits.step)
        }
        return PreflashAction.Finish
    }

    /**
     * The measure of the last preflash judged.
     */
    fun finalResult(): HistogramAnalysis =
        last ?: throw IllegalStateException("No preflash analysed")
}
