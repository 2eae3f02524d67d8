/*
 * Source-only method annotation whose value names the thread a method is expected to run on; the
 * four constants are the offered values and nothing reads it at runtime.
 */
package com.hihonor.camera2.function.glrender.intf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Add comment to show running thread
 * */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface RunningThread {
    String MAIN_THREAD = "MainThread";

    String GL_THREAD = "GlThread";

    String ENCODE_GL_THREAD = "EncodeGlThread";

    String ANY_THREAD = "AnyThread";

    String value();
}
