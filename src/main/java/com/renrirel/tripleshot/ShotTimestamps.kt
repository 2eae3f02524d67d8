package com.renrirel.tripleshot

/**
 * One round of A, B and C shots: the camera device's clock when each shot was sent and the
 * flash's clock when it arrived, in seconds.
 */
class ShotTimestamps(val timestampsCD: DoubleArray, val timestampsPD: DoubleArray)
