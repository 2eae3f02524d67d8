package com.hihonor.mcs.intelligence.vision;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * image format prefix annotation.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VisionImageFormat$Prefix {
}
