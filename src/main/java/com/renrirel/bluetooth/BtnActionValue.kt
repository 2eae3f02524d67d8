package com.renrirel.bluetooth

import com.renrirel.pup.types.IntValue

/**
 * getValue returns the constructor value, not the ordinal; reordering entries changes nothing.
 */
enum class BtnActionValue(private val value: Int) : IntValue {
    Pressed(0),
    Released(1);

    override fun getValue(): Int {
        return value
    }

}
