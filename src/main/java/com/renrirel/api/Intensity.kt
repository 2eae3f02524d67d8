package com.renrirel.api

/**
 * A flash intensity, in steps of the flash's power scale.
 */
data class Intensity(val value: Double)
