/*
 * Declares a source-only method annotation, discarded at compile time, that records which named
 * thread a method runs on.
 */
package com.hihonor.camera2.api.platform.service.transition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解附在方法上, 注明方法运行在哪个线程
 *
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface RunningThread {

    String ANY_THREAD = "AnyThread";

    String MAIN_THREAD = "MainThread";

    String PREVIEW_GL_THREAD = "PreviewGlThread";

    String ENCODE_GL_THREAD = "EncodeGlThread";

    /**
     * Required element; the constants above are the expected values, though any string compiles.
     */
    String value();
}
