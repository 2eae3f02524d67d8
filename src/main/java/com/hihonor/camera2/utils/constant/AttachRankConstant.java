/*
 * Holds integer rank constants; DEFAULT is Integer.MAX_VALUE, above BEFORE_START_PREVIEW (1) and
 * START_PREVIEW (2).
 */
package com.hihonor.camera2.utils.constant;

public class AttachRankConstant {
    public static final int DEFAULT = Integer.MAX_VALUE;
    public static final int START_PREVIEW = 2;
    public static final int BEFORE_START_PREVIEW = 1;
    private AttachRankConstant() {
    }
}
