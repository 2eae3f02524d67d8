/*
 * Lets an element record and report whether it can be reset.
 */
package com.hihonor.camera2.function.beautymakeup.data;

public interface IResettable {
    void setResettable(boolean isResettable);

    boolean isResettable();
}
