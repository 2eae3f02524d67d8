package com.renrirel.ttlimageprocessing

/**
 * The TTL input values: the linear light level of the scene alone and the level the preflash
 * adds, both measured at the initial exposure.
 */
data class TtlInputValues(val ambientLevel: Double, val flashLevel: Double)
