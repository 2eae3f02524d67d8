/*
 * Runs one external-flash shot at a time on the camera's YUV preview stream. prepareCapture must
 * come first: it sets the camera service, reader, flash, listener, processor and settings, and
 * setPreviewParams gives the starting exposure. Next, startCapture (the metered TTL sequence) or
 * startWideAngleCapture (one lit frame) launches a job. Each step builds a manual-exposure request
 * from the builder that lockFocus stores, may schedule the flash, and waits for the result. It
 * then waits for the reader frame with the same sensor timestamp, which processPreviewImage hands
 * over under frameLock. The main-thread timeout, or any exception that reaches the scope's
 * handler, drops kept frames and calls unlockFocus(false).
 */
package com.hihonor.camera2.function.externalflash

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Range
import com.hihonor.camera2.api.cameraservice.CameraService
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder
import com.renrirel.ttlimageprocessing.TtlImages
import com.renrirel.ttlimageprocessing.RealDeviceConfig
import com.renrirel.ttlimageprocessing.TTLProcessor
import flash.FlashConfiguration
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import ttl.TtlSettings
import com.renrirel.ttlimageprocessing.ExposureSettings as TtlExposure

/**
 * Runs the external flash's shots on the YUV frames of the function's preview request: locks the
 * focus, lets the TTL processor meter with lit and unlit frames, takes the final lit frame at the
 * exposure found and hands it to the listener to save. A shot that fails or outlasts the settings'
 * timeout unlocks the listener without a picture.
 */
@OptIn(ExperimentalTime::class, ObsoleteCoroutinesApi::class, ExperimentalUnsignedTypes::class)
class TtlManager {
    internal val tag = "TtlManager"

    /**
     * Set by prepareCapture; timeoutRunnable and failCapture read it, so they throw
     * UninitializedPropertyAccessException if no capture was prepared.
     */
    internal lateinit var ttListener: TttListener

    internal lateinit var ttlProcessor: TTLProcessor

    /**
     * The timeout is posted to and removed from this handler, so it runs on the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Only startWideAngleCapture uses this; startCapture's job runs on the scope's Default
     * dispatcher.
     */
    internal val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Posted by both start methods with settings.timeoutMillis, so it also covers focus locking.
     * It cancels the running job and ends the shot without a picture.
     */
    internal val timeoutRunnable = Runnable {
        Log.e(tag, "TTL capture timed out")
        sequence?.cancel()
        finishSequence()
        ttListener.unlockFocus(false)
    }

    /**
     * The SupervisorJob keeps one failed shot from cancelling the scope, so later shots can still
     * launch. A job cancelled by the timeout ends with CancellationException, which this handler
     * does not receive, so unlockFocus is not called a second time.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e ->
        failCapture(e)
    })

    /**
     * Written by the start methods and read by timeoutRunnable on the main thread.
     */
    @Volatile
    private var sequence: Job? = null

    private var cameraService: CameraService? = null

    private var yuvReader: ImageReader? = null

    private var flash: RenrirelFlashKt? = null

    /**
     * A default instance until prepareCapture; its timeoutMillis and maxFramesPerStep are read by
     * the start methods and lockFocus.
     */
    private var settings = TtlSettings()

    private var flashIntensity = 0.0

    /**
     * Zero or less for the ISO or the exposure time means unknown, and initialExposure then falls
     * back to defaults.
     */
    private var previewIso = 0

    private var previewExposureNanos = 0L

    private var rollingShutterSkewNanos = 0L

    /**
     * Set by lockFocus and cleared by finishSequence; captureFrame fails without it.
     */
    private var requestBuilder: CaptureRequestBuilder? = null

    /**
     * Guards frames, frameWaiters, capturing and yuvReader, which both the reader callback and the
     * shot's coroutine touch.
     */
    private val frameLock = Any()

    /**
     * Frames that arrived before any step waited for them, oldest first, at most MAX_KEPT_FRAMES.
     */
    private val frames = ArrayDeque<Image>()

    /**
     * Steps waiting for a frame, keyed by the sensor timestamp of their capture result.
     */
    private val frameWaiters = HashMap<Long, CompletableDeferred<Image>>()

    private var capturing = false

    /**
     * A frame of the YUV reader: taken by the step waiting for it, kept a short while for a step
     * whose result comes later, or closed when no shot runs.
     */
    fun processPreviewImage(reader: ImageReader) {
        // acquireNextImage throws IllegalStateException when the reader already has its maximum
        // number of images open, and returns null when no new frame is there; either way this call
        // does nothing more.
        val image = try {
            reader.acquireNextImage()
        } catch (e: IllegalStateException) {
            Log.w(tag, "no frame: " + e.message)
            null
        } ?: return
        synchronized(frameLock) {
            // A waiter registered by awaitFrame for this exact timestamp takes the frame. complete
            // returns false if that waiter already finished or was cancelled by its timeout, and
            // the frame then falls through to be kept or closed.
            val waiter = frameWaiters.remove(image.timestamp)
            if (waiter != null && waiter.complete(image)) {
                return
            }
            // Outside a shot, or from a reader other than the prepared one, the frame is closed at
            // once so that the reader's image slot is freed.
            if (!capturing || reader !== yuvReader) {
                image.close()
                return
            }
            frames.addLast(image)
            // With a limit of 2, a third unclaimed frame evicts and closes the oldest, so a result
            // arriving later than that finds no frame.
            while (frames.size > MAX_KEPT_FRAMES) {
                frames.removeFirst().close()
            }
        }
    }

    fun prepareCapture(cameraService: CameraService, reader: ImageReader, flash: RenrirelFlashKt?,
                       listener: TttListener, processor: TTLProcessor, settings: TtlSettings, intensity: Double) {
        this.cameraService = cameraService
        this.flash = flash
        this.settings = settings
        ttListener = listener
        ttlProcessor = processor
        flashIntensity = intensity
        // The reader and the keep flag change under the lock, because processPreviewImage reads
        // both from the reader callback.
        synchronized(frameLock) {
            yuvReader = reader
            capturing = true
        }
    }

    /**
     * The latest preview frame's ISO, exposure time and rolling shutter skew (nanoseconds; 0 when
     * unknown).
     */
    fun setPreviewParams(iso: Int, exposureTime: Long, rollingShutterSkew: Long) {
        previewIso = iso
        previewExposureNanos = exposureTime
        rollingShutterSkewNanos = rollingShutterSkew
    }

    /**
     * The metered shot: the TTL sequence within the camera's ISO and exposure time ranges (a
     * plain phone's when unknown), with the flash at the prepared power.
     */
    fun startCapture(isoRange: Range<Int>?, shutterSpeedRange: Range<Long>?, temperature: Int) {
        // A null camera range falls back to a default: ISO 100..3200, and exposure 125,000 ns to
        // 250,000,000 ns (125 µs to 250 ms).
        val deviceConfig = RealDeviceConfig(
            if (isoRange != null) isoRange.lower..isoRange.upper else DEFAULT_ISO_RANGE,
            if (shutterSpeedRange != null) shutterSpeedRange.lower..shutterSpeedRange.upper else DEFAULT_SHUTTER_RANGE
        )
        // With unknown preview values, the start exposure is 33,333,333 ns at the range's lowest
        // ISO, e.g. ISO 100 with the default range.
        val initialExposure = initialExposure(deviceConfig.isoRange.first)
        val configurations = listOf(FlashConfiguration(flashIntensity, temperature))
        val provider = TtlProvider(rollingShutterSkewNanos)
        mainHandler.postDelayed(timeoutRunnable, settings.timeoutMillis)
        // Returns without waiting; an exception in the job reaches failCapture through the scope's
        // handler.
        sequence = scope.launch {
            lockFocus()
            RunTtlSequenceTask(this@TtlManager, initialExposure, provider, deviceConfig, configurations).invoke(this)
        }
    }

    /**
     * The shot at the wide angle, unmetered: one lit frame at the preview's exposure.
     */
    suspend fun startWideAngleCapture(temperature: Int) {
        mainHandler.postDelayed(timeoutRunnable, settings.timeoutMillis)
        val job = scope.launch(dispatcher) {
            lockFocus()
            // The wide shot takes no camera ranges: with unknown preview values it starts at ISO
            // 100 and 33,333,333 ns.
            val result = doCaptureWithFlashLocked(initialExposure(DEFAULT_ISO_RANGE.first),
                listOf(FlashConfiguration(flashIntensity, temperature)))
            // Removed before saving, so a slow save is not cut short by the timeout.
            mainHandler.removeCallbacks(timeoutRunnable)
            // Only the lit picture is kept: the unlit frame after it is closed here, and the task
            // gets the pair with the first image still open.
            result.captures.last().image.close()
            CaptureWidePictureTask(this@TtlManager, result).invoke()
            finishSequence()
        }
        sequence = job
        // Suspends the caller until the shot ends. A failed job still lets join return normally,
        // since the failure goes to failCapture.
        job.join()
    }

    /**
     * A frame without flash and one lit by the flash at the given configurations, both at this
     * exposure; their luma samples, the frames closed.
     */
    internal suspend fun captureLitUnlitImages(exposure: TtlExposure,
                                               configurations: List<FlashConfiguration>): TtlImages {
        // The unlit frame comes first, then the lit one, each from its own request; lumaOf closes
        // each image, so only the sampled bytes outlive them.
        val unlit = lumaOf(captureFrame(exposure, null).image)
        val lit = lumaOf(captureFrame(exposure, configurations).image)
        return TtlImages(lit, unlit)
    }

    /**
     * The final lit frame at this exposure, then the frame after it without flash: the picture is
     * the first capture.
     */
    internal suspend fun doCaptureWithFlashLocked(exposure: TtlExposure,
                                                  configurations: List<FlashConfiguration>): FlashShotFrames {
        val shot = captureFrame(exposure, configurations)
        // If the unlit frame fails, the lit frame already taken is closed before the exception is
        // rethrown.
        val after = try {
            captureFrame(exposure, null)
        } catch (e: Exception) {
            shot.image.close()
            throw e
        }
        return FlashShotFrames(listOf(shot, after))
    }

    /**
     * The shot is over: frames are no longer kept.
     */
    internal fun finishSequence() {
        // After this, frames that arrive are closed in processPreviewImage. Waiters stay
        // registered, since each awaitFrame removes its own entry in its finally block.
        synchronized(frameLock) {
            capturing = false
            frames.forEach { it.close() }
            frames.clear()
        }
        // A captureFrame still running after this throws "No request", which ends that job.
        requestBuilder = null
        Log.d(tag, "TTL sequence finished")
    }

    fun release() {
        mainHandler.removeCallbacks(timeoutRunnable)
        // Coroutines launched in a cancelled scope are cancelled at once, so this instance cannot
        // run another shot.
        scope.cancel()
        finishSequence()
    }

    /**
     * Runs on the thread where the job failed, not on the main thread as timeoutRunnable does.
     */
    private fun failCapture(e: Throwable) {
        Log.e(tag, "TTL capture failed: $e")
        mainHandler.removeCallbacks(timeoutRunnable)
        finishSequence()
        ttListener.unlockFocus(false)
    }

    private fun initialExposure(lowestIso: Int): TtlExposure {
        // Example: preview ISO 400 at 10,000,000 ns starts there, while ISO 0 falls back to
        // 33,333,333 ns at lowestIso.
        if (previewIso <= 0 || previewExposureNanos <= 0L) {
            return TtlExposure(DEFAULT_SHUTTER_NANOS.nanoseconds, lowestIso)
        }
        return TtlExposure(previewExposureNanos.nanoseconds, previewIso)
    }

    private suspend fun lockFocus() {
        val builder = ttListener.initPreviewRequest()
        requestBuilder = builder
        // START goes in one request and IDLE in the copies after it, so the trigger is sent only
        // once.
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
        val trigger = builder.build()
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
        val idle = builder.build()
        val afLocked = AfLockedCondition(this)
        // At most 1 + maxFramesPerStep results are checked, e.g. six with 5 per step; if
        // AfLockedCondition never accepts one, the shot goes on with only a warning.
        if (afLocked(captureResult(trigger))) {
            return
        }
        repeat(settings.maxFramesPerStep) {
            if (afLocked(captureResult(idle))) {
                return
            }
        }
        Log.w(tag, "focus not locked")
    }

    private suspend fun captureFrame(exposure: TtlExposure,
                                     configurations: List<FlashConfiguration>?): FlashShotFrames.Capture {
        val builder = requestBuilder ?: throw IllegalStateException("No request")
        val request = manualRequest(builder, exposure)
        // A null list means an unlit frame. The flash is scheduled before the capture request is
        // submitted.
        if (configurations != null) {
            fireFlash(configurations, exposure)
        }
        val result = captureResult(request)
        // For camera frames, the result's sensor timestamp equals the Image timestamp, which is
        // how awaitFrame pairs them.
        val timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP) ?: throw IllegalStateException("No timestamp")
        return FlashShotFrames.Capture(awaitFrame(timestamp), result)
    }

    /**
     * The request at this exposure with the auto exposure off; the builder keeps its own values.
     */
    private fun manualRequest(builder: CaptureRequestBuilder, exposure: TtlExposure): CaptureRequest {
        // The builder's own AE mode, exposure and ISO are read first and restored after build, so
        // the shared builder leaves this step unchanged and only the built request carries the
        // manual values.
        val aeMode = builder.get(CaptureRequest.CONTROL_AE_MODE)
        val exposureTime = builder.get(CaptureRequest.SENSOR_EXPOSURE_TIME)
        val sensitivity = builder.get(CaptureRequest.SENSOR_SENSITIVITY)
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
        builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposure.shutterSpeed.inWholeNanoseconds)
        builder.set(CaptureRequest.SENSOR_SENSITIVITY, exposure.iso)
        val request = builder.build()
        builder.set(CaptureRequest.CONTROL_AE_MODE, aeMode)
        builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime)
        builder.set(CaptureRequest.SENSOR_SENSITIVITY, sensitivity)
        return request
    }

    private suspend fun fireFlash(configurations: List<FlashConfiguration>, exposure: TtlExposure) {
        // Without a flash the frame is still captured, only unlit.
        val renrirelFlash = flash ?: return
        for (configuration in configurations) {
            Log.d(tag, "flash " + configuration)
            // Called once per configuration, so with several configurations the last value stands;
            // e.g. aperture 2.5 gives 25.
            renrirelFlash.setVideoIntensity((configuration.aperture * FLASH_INTENSITY_UNIT).roundToInt())
        }
        // The shutter time goes to the flash in seconds, e.g. 33,333,333 ns as about 0.0333 s.
        renrirelFlash.scheduleAllFlashes(configurations, exposure.shutterSpeed.toDouble(DurationUnit.SECONDS))
    }

    private suspend fun captureResult(request: CaptureRequest): TotalCaptureResult {
        val applied = SettingsAppliedCondition(request)
        val done = CompletableDeferred<TotalCaptureResult>()
        val callback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest,
                                            result: TotalCaptureResult) {
                // Only a result that SettingsAppliedCondition accepts completes the step; other
                // results are ignored.
                if (applied(result)) {
                    done.complete(result)
                }
            }

            override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest,
                                         failure: CaptureFailure) {
                done.completeExceptionally(CaptureFailedException(failure))
            }
        }
        val service = cameraService ?: throw IllegalStateException("No camera")
        // A refused submission fails the step at once rather than waiting for the timeout.
        if (service.capture(request, callback) == CameraService.CAPTURE_RESULT_FAILED) {
            throw IllegalStateException("Capture refused")
        }
        // Waits at most 1,000 ms; no accepted result in that time becomes an exception that ends
        // the shot.
        return withTimeoutOrNull(FRAME_WAIT_MILLIS) { done.await() } ?: throw IllegalStateException("No result in time")
    }

    private suspend fun awaitFrame(timestamp: Long): Image {
        val waiter = CompletableDeferred<Image>()
        synchronized(frameLock) {
            // The frame may arrive before its result, and it is then taken from the kept frames.
            // Checking and registering under one lock keeps processPreviewImage from placing a
            // frame in between.
            val kept = frames.firstOrNull { it.timestamp == timestamp }
            if (kept != null) {
                frames.remove(kept)
                return kept
            }
            frameWaiters[timestamp] = waiter
        }
        try {
            return withTimeoutOrNull(FRAME_WAIT_MILLIS) { waiter.await() } ?: throw IllegalStateException("No frame in time")
        } finally {
            synchronized(frameLock) {
                frameWaiters.remove(timestamp)
            }
        }
    }

    /**
     * Every fourth luma sample of every fourth row; the frame is closed.
     */
    private fun lumaOf(image: Image): ByteArray {
        try {
            // Plane 0 of a YUV image is luma. Byte positions use rowStride and pixelStride, so any
            // row padding is skipped.
            val plane = image.planes[0]
            val buffer = plane.buffer
            // Counts round up so the last partial block is sampled too: 4000 × 3000 gives 1000 ×
            // 750 bytes, and a width of 4002 gives 1001 columns.
            val columns = (image.width + LUMA_STEP - 1) / LUMA_STEP
            val rows = (image.height + LUMA_STEP - 1) / LUMA_STEP
            val luma = ByteArray(columns * rows)
            var index = 0
            for (row in 0 until rows) {
                val rowStart = row * LUMA_STEP * plane.rowStride
                for (column in 0 until columns) {
                    // An absolute get leaves the buffer's position unchanged.
                    luma[index++] = buffer.get(rowStart + column * LUMA_STEP * plane.pixelStride)
                }
            }
            return luma
        } finally {
            // The image is closed even when reading fails, which frees its slot in the reader.
            image.close()
        }
    }

    /**
     * Fallbacks for when the camera gives no range or the preview no exposure, with times in
     * nanoseconds; FLASH_INTENSITY_UNIT scales a configuration's aperture to the flash's video
     * intensity.
     */
    private companion object {
        val DEFAULT_ISO_RANGE = 100..3200
        val DEFAULT_SHUTTER_RANGE = 125_000L..250_000_000L
        const val DEFAULT_SHUTTER_NANOS = 33_333_333L
        const val FRAME_WAIT_MILLIS = 1_000L
        const val MAX_KEPT_FRAMES = 2
        const val LUMA_STEP = 4
        const val FLASH_INTENSITY_UNIT = 10
    }
}
