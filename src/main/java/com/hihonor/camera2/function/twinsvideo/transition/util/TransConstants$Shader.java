/*
 * String keys for transition shaders; SingleRotateDrawer passes SINGLE_ROTATE to its superclass
 * and fetches the SINGLE_ROTATE_BLUR program from ShaderManager by key.
 */
package com.hihonor.camera2.function.twinsvideo.transition.util;

public interface TransConstants$Shader {
    String DUAL_TO_DUAL = "dual-to-dual";
    String DUAL_TO_SINGLE = "dual-to-single";
    String SINGLE_ROTATE = "single-rotate";
    String SINGLE_ROTATE_BLUR = "single-rotate-blur";
    String SINGLE_ROTATE_ENCODE_BLUR = "single-rotate-encode-blur";
    String SINGLE_TO_DUAL = "single-to-dual";
    String TEXTURE_TO_FBO = "texture-to-fbo";

    default void empty() {
    }
}
