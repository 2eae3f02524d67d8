package com.renrirel.bluetooth

/**
 * A message the flash sends. messageId numbers it for the ack; -1 when it has none.
 */
sealed class IncomingMessage(val messageId: Int, val requiresAck: Boolean) {
    /**
     * A button of the flash was pressed or released: buttonType is a BtnTypeValue value, action a
     * BtnActionValue value.
     */
    class ButtonEvent(messageId: Int, private val buttonType: Int, private val action: Int) :
        IncomingMessage(messageId, true) {
        fun buttonType(): Int = buttonType

        fun action(): Int = action

        override fun toString(): String = "ButtonEvent(type=$buttonType, action=$action)"
    }

    /**
     * The flash's video light was switched on or off.
     */
    class TorchStateEvent(messageId: Int, val isOn: Boolean) : IncomingMessage(messageId, true) {
        override fun toString(): String = "TorchStateEvent(on=$isOn)"
    }

    /**
     * The colour temperatures in kelvin the flash's light can take.
     */
    class ColorTemperatureEvent(messageId: Int, private val min: Int, private val max: Int) :
        IncomingMessage(messageId, true) {
        fun min(): Int = min

        fun max(): Int = max

        override fun toString(): String = "ColorTemperatureEvent($min..$max)"
    }

    /**
     * The flash's intensity and the lowest it can be set to.
     */
    class IntensityRangeEvent(messageId: Int, private val intensity: Int, private val minimum: Int) :
        IncomingMessage(messageId, true) {
        fun intensity(): Int = intensity

        fun minimum(): Int = minimum

        override fun toString(): String = "IntensityRangeEvent(intensity=$intensity, minimum=$minimum)"
    }
}
