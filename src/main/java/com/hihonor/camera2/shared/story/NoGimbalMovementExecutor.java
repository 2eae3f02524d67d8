package com.hihonor.camera2.shared.story;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.shared.story.executor.MovementExecutor;
import com.hihonor.camera2.shared.story.template.Segment;
import com.hihonor.camera2.utils.HandlerThreadUtil;

/**
 * Camera movement without a gimbal: the segment's zoom or panning is played by moving the crop
 * region of the sensor over the segment's duration. Zoom params are the start and end ratios;
 * panning params are the start and end centres (x, y from 0 to 1 across the picture as shot) of a
 * crop of half the sensor. Rotation needs a gimbal and leaves the full picture.
 */
final class NoGimbalMovementExecutor implements MovementExecutor {
    private static final String TAG = "NoGimbalMovementExecutor";

    private static final float PANNING_ZOOM_RATIO = 2.0f;

    private Mode mode;

    private Rect activeArray;

    private int orientation;

    private ValueAnimator animator;

    @Override
    public void init(Mode mode, SilentCameraCharacteristics cameraCharacteristics) {
        this.mode = mode;
        this.activeArray = cameraCharacteristics != null
                ? cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) : null;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void startMovement(Segment segment) {
        if (!segment.hasMovement()) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> {
            cancelAnimator();
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(segment.getDuration());
            animator.addUpdateListener(animation -> applyCropRegion(getCropRegion(segment,
                    (float) animation.getAnimatedValue())));
            animator.start();
        });
    }

    @Override
    public void resetMovement(Segment segment) {
        HandlerThreadUtil.runOnMainThread(() -> {
            cancelAnimator();
            applyCropRegion(getCropRegion(segment, 0.0f));
        });
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void applyCropRegion(Rect region) {
        if (mode == null || region == null) {
            return;
        }
        mode.getPreviewFlow().setParameter(CaptureRequest.SCALER_CROP_REGION, region);
        mode.getCaptureFlow().setParameter(CaptureRequest.SCALER_CROP_REGION, region);
    }

    /**
     * The crop at fraction 0 to 1 of the segment's movement, in sensor coordinates; the whole
     * sensor for a segment without zoom or panning, null before init gave the sensor size.
     */
    Rect getCropRegion(Segment segment, float fraction) {
        if (activeArray == null) {
            return null;
        }
        float ratio = 1.0f;
        float centerX = 0.5f;
        float centerY = 0.5f;
        double[] params = segment.hasMovement() ? segment.getOperation().getOperationParams() : null;
        if (params != null && segment.getOperation().getMode() == Segment.Operation.ZOOM) {
            ratio = (float) (params[0] + (params[1] - params[0]) * fraction);
        } else if (params != null && segment.getOperation().getMode() == Segment.Operation.PANNING) {
            ratio = PANNING_ZOOM_RATIO;
            float x = (float) (params[0] + (params[2] - params[0]) * fraction);
            float y = (float) (params[1] + (params[3] - params[1]) * fraction);
            // The sensor lies landscape, so in a portrait shot the picture's x runs along its y.
            centerX = orientation % 180 == 0 ? y : x;
            centerY = orientation % 180 == 0 ? x : y;
        } else {
            Logger.d(TAG, "no crop movement");
        }
        ratio = Math.max(1.0f, ratio);
        int width = (int) (activeArray.width() / ratio);
        int height = (int) (activeArray.height() / ratio);
        int left = clamp((int) (activeArray.width() * centerX) - width / 2, activeArray.width() - width);
        int top = clamp((int) (activeArray.height() * centerY) - height / 2, activeArray.height() - height);
        return new Rect(activeArray.left + left, activeArray.top + top, activeArray.left + left + width,
                activeArray.top + top + height);
    }

    private static int clamp(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }
}
