package com.renrirel.ttlimageprocessing

/**
 * The two TTL frames of one preflash, taken at the same exposure: the luma samples of the frame
 * lit by the preflash and of the frame without it.
 */
class TtlImages(val litLuma: ByteArray, val unlitLuma: ByteArray)
