/*
 * Contract for types that expose one no-argument release() method.
 */
package com.hihonor.camera2.function.twinsvideo.transition;

public interface IReleasable {
    void release();
}
