package com.renrirel.bluetooth

import com.renrirel.pup.types.IntValue

/**
 * value is the constructor value, not the ordinal; reordering entries changes nothing.
 */
enum class BtnActionValue(override val value: Int) : IntValue {
    Pressed(0),
    Released(1);

}
