/*
 * Holds a frame-buffer name prefix constant; the default method does nothing.
 */
package com.hihonor.camera2.function.twinsvideo.transition.util;

public interface TransConstants$Fbo {
    String MATERIAL_FBO_PREFIX = "material-fbo";

    default void empty() {
    }
}
