package ttl

/**
 * Limits of one TTL capture: how long the whole sequence may take before the capture is given up,
 * and how many frames a step may wait for the camera (focus locked, a requested frame arriving).
 */
class TtlSettings(val timeoutMillis: Long = 5_000L, val maxFramesPerStep: Int = 10)
