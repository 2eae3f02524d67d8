/*
 * Adds no members and exposes the VideoRecordExecutor queries under a service type.
 */
package com.hihonor.camera2.api.platform.service;

public interface VideoRecordService extends VideoRecordExecutor {
}
