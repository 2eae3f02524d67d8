package flash

/**
 * How the flash fires for a shot: its power on the flash's scale (stops, e.g. 8.0) and the colour
 * temperature of the scene it lights, in kelvin (0 when unknown).
 */
data class FlashConfiguration(val aperture: Double, val colorTemperature: Int)
