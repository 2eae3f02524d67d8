/*
 * Drives the AR GIF shutter button, made of three circle layers and a count ring, and rotates it
 * with device orientation. Pressing runs a 125 ms animation on the mid and mini circles. Start
 * hides the outer circle and runs the ring. A release, through onCancel or show, plays the key-up
 * animation and restores the outer circle, but only once MIN_TIME has passed since start; an
 * earlier release is finished by a delayed main-thread task. The press and release calls share
 * isHasRelease, isHasZoomOut and startTime with that task, and mode switches animate only the mini
 * circle.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.ArCountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.util.ActionFactory;

import org.greenrobot.eventbus.Subscribe;

import interpolator.SmoothInterpolator;

/**
 * ARGifDrawable class
 */
public class ArGifDrawable extends BaseShutterButtonAnimatableDrawable implements
    OnVoiceCaptureStateChangedListener {
    /**
     * Minimum number of milliseconds the zoomed-out state lasts after start.
     */
    private static final long MIN_TIME = 1750L;
    private ArCountRingDrawable arCountRingDrawable;

    private CircleDrawable midDrawable;

    private CircleDrawable miniDrawable;

    private CircleDrawable outDrawable;

    private Interpolator sharpInterpolator;

    /**
     * Set false by onPressed and true by onCancel; the delayed task ends the zoom-out only when
     * the button has been released.
     */
    private boolean isHasRelease;

    /**
     * True between zoomOut and zoomIn or reset; onCancel uses it to tell whether a zoom-out is
     * under way.
     */
    private boolean isHasZoomOut;

    private long startTime;

    /**
     * Delayed tasks run on the main thread; reset and stop clear every pending one so a late task
     * cannot undo their state.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private RotateHelper rotateHelper;

    private int rotateDegree;

    /**
     * Constructor of ARGifDrawable
     *
     * @param context context
     * @param arCountRingDrawable       arCountRingDrawable
     * @param outDrawable  outDrawable
     * @param midDrawable  midDrawable
     * @param miniDrawable miniDrawable
     */
    public ArGifDrawable(Context context,
                         ArCountRingDrawable arCountRingDrawable,
                         CircleDrawable outDrawable,
                         CircleDrawable midDrawable, CircleDrawable miniDrawable) {
        super(context, new Drawable[]{midDrawable, miniDrawable, outDrawable, arCountRingDrawable});
        this.arCountRingDrawable = arCountRingDrawable;
        this.midDrawable = midDrawable;
        this.miniDrawable = miniDrawable;
        this.outDrawable = outDrawable;
        sharpInterpolator = DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33);

        Bus bus = ActivityUtil.getBus(context);
        if (null != bus) {
            // The helper is built before the sticky orientation event is applied and the drawable
            // then subscribes; without a bus the drawable never rotates.
            rotateHelper = new RotateHelper(degree -> setRotateDegree(degree));
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
        }
    }

    @Override
    public boolean onPressed() {
        super.onAnimtableAction(ActionFactory.pressedAction());

        midDrawable.getConfiguration().update(1, sharpInterpolator, 125L, 0.8f);
        miniDrawable.getConfiguration().update(1, sharpInterpolator, 125L, 0.8f);
        midDrawable.start();
        miniDrawable.start();
        // Clearing the release flag keeps the delayed task posted by start from ending the
        // zoom-out while the button is still held.
        isHasRelease = false;
        return true;
    }

    @Override
    public void reset() {
        super.onAnimtableAction(ActionFactory.resetAction());
        // The pending delayed task is dropped first so it cannot run key-up and zoomIn after the
        // layers are reset.
        mHandler.removeCallbacksAndMessages(null);
        arCountRingDrawable.reset();
        if (miniDrawable.isRunning()) {
            miniDrawable.stop();
        }
        midDrawable.setAlpha(255);
        miniDrawable.setAlpha(255);
        outDrawable.setAlpha(255);
        midDrawable.setRatio(1.0f);
        miniDrawable.setRatio(1.0f);
        outDrawable.setRatio(1.0f);
        // The flag is cleared directly rather than through zoomIn, because the ring was reset and
        // the outer circle's alpha restored above.
        isHasZoomOut = false;
    }

    @Override
    public void show() {
        super.onAnimtableAction(ActionFactory.showAction());
        // Showing counts as a release and takes the same path as onCancel.
        onCancel();
    }

    @Override
    public void stop() {
        super.onAnimtableAction(ActionFactory.stopAction());
        // Key-up and zoomIn run at once regardless of MIN_TIME, and the pending delayed task is
        // then discarded.
        keyUpAnimation();
        zoomIn();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void start() {
        super.onAnimtableAction(ActionFactory.startAction());
        zoomOut();
        startTime = System.currentTimeMillis();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: start at 0 ms and release at 600 ms; onCancel sees 600 < 1750 and
                // leaves the zoom-out, so this task finishes it at 1750 ms. With a release at 2000
                // ms, this task found isHasRelease false at 1750 ms, did nothing, and onCancel
                // finishes the zoom-out.
                if (isHasRelease && isHasZoomOut) {
                    keyUpAnimation();
                    zoomIn();
                }
            }
        }, MIN_TIME);
    }

    @Override
    public void hideCurrentDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable current,
                                    @NonNull ModeConfiguration.ShutterButtonAnimatable next) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(next));
        if (!ShutterButtonHelper.isNeedSwitch(current, next)) {
            return;
        }
        // The mini circle zooms to ratio 0 and fades over 200 ms, with zoom and fade type values
        // opposite to those in showNextDrawable.
        miniDrawable.getConfiguration()
            .setZoomType(1)
            .setInterpolator(new SmoothInterpolator())
            .setZoomDuration(200L)
            .setMinRatio(0)
            .setFadeType(2)
            .setFadeDuration(200L)
            .updateIsZoomMain();
        miniDrawable.start();
    }

    @Override
    public void showNextDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable current,
                                 @NonNull ModeConfiguration.ShutterButtonAnimatable next) {
        super.onAnimtableAction(ActionFactory.showNextAction(next));
        if (ShutterButtonHelper.isNeedSwitch(current, next)) {
            // The mini circle starts invisible and at ratio 0, so the 200 ms animation grows it
            // from nothing.
            miniDrawable.setAlpha(0);
            miniDrawable.setRatio(0);
            miniDrawable.getConfiguration()
                .setZoomType(2)
                .setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33))
                .setZoomDuration(200L)
                .setFadeType(1)
                .setFadeDuration(200L)
                .updateIsZoomMain();
            miniDrawable.start();
        } else {
            // Without a switch, mini and mid are simply made fully opaque again, undoing any
            // earlier fade.
            miniDrawable.setAlpha(255);
            midDrawable.setAlpha(255);
        }
    }

    @Override
    public void switchTo(@NonNull ImageView view, @NonNull ModeConfiguration.ShutterButtonAnimatable current,
                         @NonNull ModeConfiguration.ShutterButtonAnimatable next) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(next));
        // When no switch is needed, the button takes the next drawable at once, with the same
        // switchFrom call that the end runnable makes.
        if (!ShutterButtonHelper.isNeedSwitch(current, next)) {
            ShutterButton button = (ShutterButton) view;
            button.setDrawable(next);
            next.switchFrom(next, current);
            return;
        }
        boolean isNeedSwitch = ShutterButtonHelper.isNeedSwitch(next);
        // Example: 100 ms when isNeedSwitch(next) is true, otherwise 200 ms; only the fade uses
        // this value.
        long duration = isNeedSwitch ? 100L : 200L;
        setDrawableConfig(1, 2, duration, 0);
        // The button swap waits until the mini circle's animation ends, and the runnable clears
        // itself so a later mini animation does not repeat the swap.
        miniDrawable.getConfiguration().setEndRunnable(new Runnable() {
            @Override
            public void run() {
                if (view instanceof ShutterButton) {
                    ShutterButton shutterButton = (ShutterButton) view;
                    shutterButton.setDrawable(next);
                }
                next.switchFrom(next, current);
                clearEndRunnable();
            }
        });
        miniDrawable.start();
    }

    @Override
    public void switchFrom(@NonNull ModeConfiguration.ShutterButtonAnimatable current,
                           @NonNull ModeConfiguration.ShutterButtonAnimatable next) {
        super.onAnimtableAction(ActionFactory.showNextAction(next));
        if (!ShutterButtonHelper.isNeedSwitch(current, next)) {
            miniDrawable.setAlpha(255);
            midDrawable.setAlpha(255);
            return;
        }
        long duration = 200L;
        // When isNeedSwitch(next) is false the mini circle fades from alpha 0 over 200 ms; when it
        // is true the fade lasts 100 ms from the circle's current alpha.
        if (ShutterButtonHelper.isNeedSwitch(next)) {
            duration = 100L;
        } else {
            miniDrawable.setAlpha(0);
        }
        setDrawableConfig(2, 1, duration, 0);
        miniDrawable.start();
    }

    @Override
    public void clearEndRunnable() {
        super.onAnimtableAction(ActionFactory.clearEndRunnableAction());
        miniDrawable.getConfiguration().setEndRunnable(null);
    }

    @Override
    public boolean isRunning() {
        // Always reports not running, whatever the layers are doing.
        return false;
    }

    @Override
    public void completeLoading() {

    }

    @Override
    public void startLoading() {

    }

    @Override
    public void startAutoAnimation() {
    }

    @Override
    public void onVoiceCaptureStart() {
    }

    @Override
    public void onVoiceCaptureStop() {
    }

    @Override
    public void onVoiceCaptureStartFailure() {
    }

    @Override
    public void onVoiceCapturePause() {
    }

    @Override
    public void onVoiceCaptureResume() {

    }

    @Override
    public void switchButtonStatus(boolean isEnabled) {
    }

    @Override
    public void onCancel() {
        super.onAnimtableAction(ActionFactory.cancelAction());
        // Marks the release; if the zoom-out started less than MIN_TIME ago nothing more happens
        // here, and the delayed task from start finishes it.
        isHasRelease = true;
        // With no zoom-out under way, as after a short press, only the key-up animation on mid and
        // mini is needed.
        if (!isHasZoomOut) {
            keyUpAnimation();
        } else if (System.currentTimeMillis() - startTime >= MIN_TIME) {
            keyUpAnimation();
            zoomIn();
        }
    }

    private void keyUpAnimation() {
        // Release counterpart of the update in onPressed, using the same 125 ms duration and
        // interpolator.
        midDrawable.getConfiguration().update(2, 0, sharpInterpolator, 125L);
        miniDrawable.getConfiguration().update(2, 0, sharpInterpolator, 125L);
        midDrawable.start();
        miniDrawable.start();
    }

    /**
     * The fadeType argument goes to the zoom type and contentType to the fade type. The duration
     * and delay arguments control only the fade; the zoom always takes 100 ms, down to a minimum
     * ratio of 0.9, with no delay.
     */
    private void setDrawableConfig(int fadeType, int contentType, long duration, int delay) {
        miniDrawable.getConfiguration()
            .setZoomType(fadeType)
            .setInterpolator(sharpInterpolator)
            .setZoomDuration(100L)
            .setMinRatio(0.9f)
            .setZoomDelay(0)
            .setFadeType(contentType)
            .setFadeDuration(duration)
            .setFadeDelay(delay)
            .updateIsZoomMain();
    }

    private void zoomOut() {
        // The outer circle is hidden while the count ring runs in its place.
        outDrawable.setAlpha(0);
        arCountRingDrawable.start();
        isHasZoomOut = true;
    }

    private void zoomIn() {
        // The flag guard lets stop, onCancel and the delayed task all call this without stopping
        // the ring twice.
        if (isHasZoomOut) {
            outDrawable.setAlpha(255);
            arCountRingDrawable.stop();
            isHasZoomOut = false;
        }
    }

    /**
     * Set rotate
     *
     * @param rotateDegrees Int
     */
    private void setRotateDegree(int rotateDegrees) {
        this.rotateDegree = rotateDegrees;
        this.invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotateDegree, getBounds().centerX(), getBounds().centerY());
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * When orientation change
     *
     * @param event OrientationChanged
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        if (null != rotateHelper) {
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }
}
