package com.renrirel.pup.types

/**
 * Marks parameters and messages that have an int value.
 */
interface IntValue {
    /**
     * Integer carried by the parameter or message.
     */
    val value: Int
}
