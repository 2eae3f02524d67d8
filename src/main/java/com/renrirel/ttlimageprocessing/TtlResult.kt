package com.renrirel.ttlimageprocessing

/**
 * The outcome of a TTL sequence: the exposure the final flash shot is taken with.
 */
interface TtlResult {
    val optimalExposure: ExposureSettings
}
