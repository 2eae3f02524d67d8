package ranges

/**
 * The colour temperatures in kelvin the flash's light can be set to.
 */
data class ColorTemperatureRange(val min: Int, val max: Int)
