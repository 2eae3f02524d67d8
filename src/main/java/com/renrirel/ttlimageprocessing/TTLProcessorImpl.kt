/*
 * Runs a TTL preflash loop. It first estimates a starting preflash intensity, then takes photos
 * and analyzes their histograms on the Default dispatcher. A results analyzer then decides whether
 * to shift the intensity and shoot again, or to finish. On finish, the analyzer's final ambient
 * and flash levels are combined with the exposure settings, the last preflash intensity, the
 * provider and the device config into a CalculatedTtlResult. runTTLSequence must create the
 * analyzer before runSequence reads it.
 */
package com.renrirel.ttlimageprocessing

import android.util.Log
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TTLProcessorImpl @Inject constructor(
    preflashCalculator: PreflashCalculatorImpl,
    histogramAnalyzer: ImageHistogramAnalyzerImpl,
    private val analyzerFactory: ResultsAnalyzerFactory
) : TTLProcessor {
    /**
     * The constructor receives the concrete implementations but keeps them only through their
     * interfaces.
     */
    private val preflashCalculator: PreflashCalculator = preflashCalculator
    private val histogramAnalyzer: ImageHistogramAnalyzer = histogramAnalyzer

    /**
     * Replaced on every runTTLSequence call before runSequence reads it; being lateinit, it throws
     * if read before the first assignment.
     */
    private lateinit var ttlResultsAnalyzer: ResultsAnalyzer

    override suspend fun runTTLSequence(
        exposureSettings: ExposureSettings,
        flashInformationProvider: FlashInformationProvider,
        realDeviceConfig: RealDeviceConfig,
        takePhoto: suspend (ExposureSettings, Double) -> TtlImages
    ): TtlResult {
        val startingIntensity = flashInformationProvider.intensityDiff
        val preflashIntensity = preflashCalculator.estimatePreflashIntensity(
            exposureSettings = exposureSettings,
            realDeviceConfig = realDeviceConfig,
            shift = startingIntensity,
        )
        val preflashState = PreflashState(startingIntensity, preflashIntensity)
        // A fresh analyzer is built for each run from the initial preflash state's intensity
        // difference.
        ttlResultsAnalyzer = analyzerFactory.create(preflashState.intensityDiff())
        return runSequence(exposureSettings, flashInformationProvider, preflashState, realDeviceConfig, takePhoto)
    }

    private suspend fun runSequence(
        exposureSettings: ExposureSettings,
        flashInformationProvider: FlashInformationProvider,
        preflashState: PreflashState,
        realDeviceConfig: RealDeviceConfig,
        takePhoto: suspend (ExposureSettings, Double) -> TtlImages
    ): TtlResult {
        var currentPreflashState = preflashState
        var preflashTtlPhotos: TtlImages = takePhoto(exposureSettings, currentPreflashState.preflashIntensity())
        // Histogram analysis runs on the Default dispatcher, while photo capture stays in the
        // caller's coroutine context.
        var preflashTtlPhotosAnalysis = withContext(Dispatchers.Default) { analyzeHistograms(preflashTtlPhotos) }
        // The loop exits only through the return in the Finish branch, so it ends only once the
        // analyzer answers Finish.
        do {
            val action = ttlResultsAnalyzer.nextAction(preflashTtlPhotosAnalysis, currentPreflashState.preflashIntensity())
            Log.d("TTL", "Action $action")
            when (action) {
                is PreflashAction.Adjust -> {
                    // The change applies to the current state rather than the initial one, so
                    // successive adjustments accumulate.
                    currentPreflashState = currentPreflashState.shifted(action.intensityChange())
                    preflashTtlPhotos = takePhoto(exposureSettings, currentPreflashState.preflashIntensity())
                    preflashTtlPhotosAnalysis = withContext(Dispatchers.Default) { analyzeHistograms(preflashTtlPhotos) }
                }

                is PreflashAction.Finish -> {
                    val finalResult = ttlResultsAnalyzer.finalResult()
                    val ttlInput = TtlInputValues(finalResult.ambientLevel(), finalResult.flashLevel())
                    Log.d(
                        "TTL",
                        "Params for final exposure: ttl input; " + ttlInput + " exposure: " + exposureSettings
                    )
                    // The reported preflash intensity is the last one photographed, i.e. the one
                    // whose analysis led to Finish.
                    return CalculatedTtlResult(
                        flashTtlInputValues = ttlInput,
                        initialExposureSettings = exposureSettings,
                        preflashIntensity = currentPreflashState.preflashIntensity(),
                        flashInformationProvider = flashInformationProvider,
                        realDeviceConfig = realDeviceConfig,
                    )
                }
            }
        } while (true)
    }

    private fun analyzeHistograms(ttlImages: TtlImages) =
        histogramAnalyzer.analyzeImageHistograms(ttlImages)
}
