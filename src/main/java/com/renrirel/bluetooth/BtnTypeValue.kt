/*
 * Button kinds, each tied to a fixed integer through IntValue.
 */
package com.renrirel.bluetooth

import com.renrirel.pup.types.IntValue

enum class BtnTypeValue(override val value: Int) : IntValue {
    Wb(0),
    Toggle(1),
    Increase(2),
    Decrease(3);

}
