package com.renrirel.ttlimageprocessing

import kotlin.time.Duration

/**
 * One exposure of the camera: shutter speed and ISO.
 */
data class ExposureSettings(val shutterSpeed: Duration, val iso: Int)
