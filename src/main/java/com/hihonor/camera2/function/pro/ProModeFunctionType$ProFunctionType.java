/*
 * Annotation with no members and source retention, so nothing of it is kept after compilation.
 */
package com.hihonor.camera2.function.pro;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProModeFunctionType$ProFunctionType {
}
