/*
 * Each tracking target kind carries a fixed integer from getHalId, numbered 1 through 8 in
 * declaration order.
 */
package com.hihonor.camera2.function.autotrack.constants;

public enum TargetType {
    FACE(1),
    BODY(2),
    CAT(3),
    DOG(4),
    SOT(5),
    CAT_FACE(6),
    DOG_FACE(7),
    MOVING_OBJ(8);
    
    private final int halId;

    TargetType(int val) {
        this.halId = val;
    }

    public final int getHalId() {
        return this.halId;
    }
}
