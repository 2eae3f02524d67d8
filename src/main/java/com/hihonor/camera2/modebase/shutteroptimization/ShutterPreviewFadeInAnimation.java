/*
 * Covers the preview area with a black view during a dark exposure that is long enough, then fades
 * that cover out over the exposure time. init posts creation of the cover to the main thread,
 * where it is inserted at index 0 of the activity's preview_area group. startOptimizeAction posts
 * the fade, stopOptimizeAction posts its cancellation, and deactive cancels the fade and then
 * posts removal of the cover. The fade's end and its cancel both set the cover to GONE, so each
 * capture starts from a hidden cover that fadeIn makes visible again.
 */
package com.hihonor.camera2.modebase.shutteroptimization;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * preview fade in animation
 *
 */
public class ShutterPreviewFadeInAnimation implements ShutterOptimizationInterface {
    private static final String TAG = "ShutterPreviewFadeInAnimation";

    private HwImageView blackCover;

    private ShutterOptimizationController shutterOptimizationController;

    private Context mContext;

    private ViewGroup previewArea;

    private ObjectAnimator fadeAnimation;

    private boolean isCapturing = false;

    /**
     * Skipped when the view is null, the duration is zero or negative, or the cover has not been
     * created yet or was already removed. Alpha always animates from 1 to 0, so a fade that was
     * cancelled earlier does not change the next one.
     */
    private void fadeIn(final View view, long millis) {
        if (view == null || millis <= 0 || blackCover == null) {
            Logger.i(TAG, "Preview fade in animation can't start.");
            return;
        }

        blackCover.setVisibility(View.VISIBLE);
        fadeAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0.f);
        fadeAnimation.setDuration(millis);
        fadeAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // do nothing
            }
        });
        fadeAnimation.start();
    }

    private void initBlackCover() {
        HandlerThreadUtil.runOnMainThread(() -> createBlackCover());
    }

    /**
     * Acts only when the cover was attached; both fields are cleared, so the next createBlackCover
     * builds a fresh view.
     */
    private void removeBlackCover() {
        if (previewArea != null) {
            previewArea.removeView(blackCover);
            blackCover = null;
            previewArea = null;
        }
    }

    /**
     * Reuses an existing cover and creates a new one hidden. The cover is attached only when the
     * context is an Activity whose preview_area is a ViewGroup; otherwise previewArea stays null
     * and removeBlackCover does nothing.
     */
    private void createBlackCover() {
        if (blackCover == null) {
            blackCover = new HwImageView(mContext);
            blackCover.setId(R.id.preview_black_cover);
            blackCover.setBackgroundColor(mContext.getColor(R.color.black));
            blackCover.setVisibility(View.GONE);
        }

        if (mContext instanceof Activity) {
            View view = ((Activity) mContext).findViewById(R.id.preview_area);
            if (view instanceof ViewGroup) {
                previewArea = ((ViewGroup) view);
                previewArea.addView(blackCover, 0);
            }
        }
    }

    /**
     * The fade lasts as long as the exposure; for example, a 1200 ms exposure fades the cover over
     * 1.2 s.
     */
    private void fadeInPreview() {
        fadeIn(blackCover, shutterOptimizationController.getExposureTime());
    }

    private void stopAnimation() {
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
    }

    /**
     * The cancel runs on the calling thread, while the view removal is posted to the main thread.
     */
    @Override
    public void deactive() {
        stopAnimation();
        HandlerThreadUtil.runOnMainThread(() -> removeBlackCover());
    }

    @Override
    public void init(ShutterOptimizationController controller, Context context) {
        shutterOptimizationController = controller;
        mContext = context;
        initBlackCover();
    }

    /**
     * Example: a dark light environment with a MEDIUM_EXPOSURE of 800 ms gives true; the same at
     * 799 ms, a bright light environment, or SHORT_EXPOSURE gives false.
     */
    @Override
    public boolean isAvailable(ShutterOptimizationType type) {
        switch (type) {
            case MEDIUM_EXPOSURE:
            case LONG_EXPOSURE:
                return (ShutterConstantValue.LIGHT_ENVIRONMENT_DARK == shutterOptimizationController
                        .getLightEnvironment()) && (shutterOptimizationController
                        .getExposureTime() >= ShutterConstantValue.PREVIEW_FADE_IN_TIME_THRESHOLD);
            default:
                return false;
        }
    }

    @Override
    public void startOptimizeAction(boolean isCapturing) {
        this.isCapturing = isCapturing;
        HandlerThreadUtil.runOnMainThread(() -> fadeInPreview());
    }

    /**
     * Cancelling the fade triggers onAnimationCancel, which hides the cover at once.
     */
    @Override
    public void stopOptimizeAction(boolean isCapturing) {
        this.isCapturing = isCapturing;
        HandlerThreadUtil.runOnMainThread(() -> stopAnimation());
    }
}
