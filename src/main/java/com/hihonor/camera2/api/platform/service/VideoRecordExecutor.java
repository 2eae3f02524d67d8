/*
 * Declares read-only queries for recording duration and whether recording, or its preparation, is
 * active.
 */
package com.hihonor.camera2.api.platform.service;

public interface VideoRecordExecutor {
    long getRecodingDuration();

    boolean isInRecording();

    boolean isPreProcessOrRecording();
}
