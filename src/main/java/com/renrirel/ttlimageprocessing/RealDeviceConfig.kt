package com.renrirel.ttlimageprocessing

/**
 * What the camera can do: its ISO range and its shutter speed range in nanoseconds.
 */
data class RealDeviceConfig(val isoRange: IntRange, val shutterNanosRange: LongRange)
