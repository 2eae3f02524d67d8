/*
 * Watches completed capture results for a vendor story-process status and logs each change in it.
 * The last seen value is kept across frames.
 */
package com.hihonor.camera2.shared.story;

import filterDirectory.LogMessageBuilder;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

import camerakeys.CaptureResultKeys2;

final class CaptureStatusCallback extends CameraCaptureSession.CaptureCallback {
    /**
     * Starts at 0, so the first non-null status that is not 0 is logged as a change from 0.
     */
    private int lastStoryProcessStatus = 0;

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest,
            @NonNull TotalCaptureResult totalCaptureResult) {
        Integer num;
        // If get throws IllegalArgumentException, the value is treated as absent and this frame is
        // ignored.
        try {
            num = totalCaptureResult.get(CaptureResultKeys2.STORY_PROCESS_STATUS);
        } catch (IllegalArgumentException e) {
            Logger.pass();
            num = null;
        }
        if (num == null) {
            return;
        }
        // Only transitions are logged. For example, statuses 0, 0, 2, 2, 1 give two lines: 0=>2
        // and 2=>1.
        if (this.lastStoryProcessStatus != num.intValue()) {
            String tag = StoryCaptureController.TAG;
            StringBuilder builder = LogMessageBuilder.create("storyProcessStatus changed ");
            builder.append(this.lastStoryProcessStatus);
            builder.append("=>");
            builder.append(num);
            Logger.d(tag, builder.toString());
            this.lastStoryProcessStatus = num.intValue();
        }
    }
}
