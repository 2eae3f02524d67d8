package com.renrirel.ttlimageprocessing

import com.hihonor.camera2.function.externalflash.TtlProvider
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.DurationUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The TTL processor as the flash function builds it: ISO 400 at 1/30 s in the preview, so the
 * first preflash starts two stops under the provider's -3.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TTLProcessorImplTest {
    private val initial = ExposureSettings(33_333_333L.nanoseconds, 400)

    private val device = RealDeviceConfig(100..3200, 125_000L..250_000_000L)

    private fun frames(lit: Int, unlit: Int) =
        TtlImages(ByteArray(64) { lit.toByte() }, ByteArray(64) { unlit.toByte() })

    private fun run(vararg photos: TtlImages, intensities: MutableList<Double>): ExposureSettings {
        val processor = TTLProcessorImpl(PreflashCalculatorImpl(), ImageHistogramAnalyzerImpl(), ResultsAnalyzerFactory(ResultsAnalyzerLimits()))
        return runBlocking {
            processor.runTTLSequence(initial, TtlProvider(), device) { exposure, intensity ->
                assertEquals(initial, exposure)
                intensities.add(intensity)
                photos[intensities.size - 1]
            }.optimalExposure
        }
    }

    @Test
    fun clippedPreflashIsTakenAgainOneStopWeakerAndTheShotFollowsTheLastPair() {
        val intensities = mutableListOf<Double>()
        // the second pair's preflash adds a little light to a scene at mid grey: the lowest ISO
        // is enough with a shutter shorter than the preview's
        val shot = run(frames(255, 117), frames(120, 117), intensities = intensities)
        assertEquals(listOf(-5.0, -6.0), intensities)
        assertEquals(100, shot.iso)
        assertEquals(11.03, shot.shutterSpeed.toDouble(DurationUnit.MILLISECONDS), 0.01)
    }

    @Test
    fun preflashWithoutLightRisesToTheStartThenTheAmbientExposureStays() {
        val intensities = mutableListOf<Double>()
        val shot = run(frames(117, 117), frames(117, 117), frames(117, 117), intensities = intensities)
        assertEquals(listOf(-5.0, -4.0, -3.0), intensities)
        assertEquals(initial, shot)
    }

    @Test
    fun flashTooStrongForTheSceneGivesTheShortestShutterAtTheLowestIso() {
        val shot = run(frames(160, 40), intensities = mutableListOf())
        assertEquals(ExposureSettings(125_000L.nanoseconds, 100), shot)
    }
}
