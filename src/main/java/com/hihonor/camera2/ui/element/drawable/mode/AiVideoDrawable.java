/*
 * Draws the AI video shutter button from four layers (outer, mid and mini circles plus a rect).
 * While recording, draw paints a coil animation from CoilAnimationManager on top of them. The
 * isRecording flag is the shared state: start sets it and morphs the mid circle into the rect,
 * stop clears it and shrinks the rect back, and press and cancel are ignored while it is set. Most
 * animating calls first report an action through onAnimtableAction and then run their animation.
 * Mode changes go through hideCurrentDrawable/showNextDrawable or switchTo/switchFrom. These fade
 * the outer ring when the two drawables differ in kind, and zoom the mini circle when
 * ShutterButtonHelper says a switch is needed.
 */
package com.hihonor.camera2.ui.element.drawable.mode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.commonui.CoilAnimationManager;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.element.ShutterButton;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.ui.element.drawable.layer.CompositeDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.util.ActionBuilder;
import com.hihonor.util.ActionFactory;

import java.util.ArrayList;

import interpolator.SmoothInterpolator;

/**
 * AI video shutter button drawable, drawing a coil animation while recording.
 *
 */
public class AiVideoDrawable extends BaseShutterButtonAnimatableDrawable
        implements ModeConfiguration.ShutterButtonAnimatableEx, OnVoiceCaptureStateChangedListener,
        CoilAnimationManager.DrawableInvalidateCallback {

    private static final String TAG = AiVideoDrawable.class.getSimpleName();

    /**
     * Coil animation length in milliseconds (15 s), given to the coil manager with false as the
     * second setDuration argument.
     */
    private static final int ANIMATION_TIME = 15000;

    /**
     * Used by the press, cancel and hideCurrentDrawable animations.
     */
    private Interpolator standardInterpolator;
    /**
     * Used by the start, stop, switchFrom and switchTo animations.
     */
    private Interpolator sharpInterpolator;
    private CoilAnimationManager mCoilAnimationManager;

    /**
     * Layout size from animateSetLayoutSize. It stays 0 until that call, and start skips the coil
     * while either dimension is 0.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Set by start and cleared by stop, or by a reset whose saved resume state is "false". It
     * gates press, cancel, start, stop and coil drawing.
     */
    private boolean isRecording;

    private CircleDrawable outDrawable;

    private CircleDrawable midDrawable;

    private CircleDrawable miniDrawable;

    /**
     * Shape the mid circle morphs into while recording.
     */
    private RectDrawable rectDrawable;

    /**
     * constructor
     * @param context
     * @param outDrawable
     * @param midDrawable
     * @param miniDrawable
     * @param rectDrawable
     */
    public AiVideoDrawable(Context context, CircleDrawable outDrawable, CircleDrawable midDrawable,
                           CircleDrawable miniDrawable, RectDrawable rectDrawable) {
        // Layer order is outer, mid, mini, then rect.
        super(context, new Drawable[]{outDrawable, midDrawable, miniDrawable, rectDrawable});
        this.outDrawable = outDrawable;
        this.midDrawable = midDrawable;
        this.miniDrawable = miniDrawable;
        this.rectDrawable = rectDrawable;
        standardInterpolator = new SmoothInterpolator();
        sharpInterpolator = DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33);
        // The coil manager gets the theme context, three drawable ids and this object as its
        // redraw callback.
        mCoilAnimationManager = new CoilAnimationManager(AppUtil.getThemeContext(),
                new int[]{
                        R.drawable.ic_camera_shutter_short_video_highlight,
                        R.drawable.ic_camera_shutter_short_video,
                        R.drawable.ic_camera_shutter_short_video
                }, this);
        mCoilAnimationManager.setDuration((long) ANIMATION_TIME, false);
    }

    /**
     * Scales enter-recording time by how far the mid circle is scaled. A ratio strictly between
     * 0.8 and 1 maps linearly from 175 to 300 ms; anything else gives 175. Example: ratio 0.9
     * gives (0.1 / 0.2) * 125 + 175 ≈ 237.5, which the long cast truncates to 237.
     */
    private long getEnterRecordingDuration(float ratio) {
        if (ratio > 0.8F && ratio < 1) {
            return ((long) ((ratio - 0.8F) / (1.0F - 0.8F) * 125.0F + 175L));
        } else {
            return 175L;
        }
    }

    /**
     * End runnable for stop's rect shrink. midDrawable takes the rect's alpha and the rect becomes
     * invisible, handing the visible shape back to the circle.
     */
    private void runStopAction() {
        midDrawable.setAlpha(rectDrawable.getAlpha());
        rectDrawable.setAlpha(0);
    }

    /**
     * 从 shutterDrawable 切换过来
     * @param bg
     * @param initAnimatable
     * @param currentShutterDrawable
     */
    private void runSwitchToAction(ImageView bg, ModeConfiguration.ShutterButtonAnimatable initAnimatable,
                                   ModeConfiguration.ShutterButtonAnimatable currentShutterDrawable) {
        ((ShutterButton)bg).setDrawable(initAnimatable);
        // Runs as outDrawable's end runnable from switchTo once the ring fade ends. The button has
        // just been given initAnimatable, whose switchFrom is called with itself first and the
        // outgoing drawable second. The end runnable is then cleared so later outDrawable
        // animations do not repeat the switch.
        initAnimatable.switchFrom(initAnimatable, currentShutterDrawable);
        outDrawable.getConfiguration().setEndRunnable(null);
    }

    /**
     * Runs as miniDrawable's end runnable from switchTo, which passes its initAnimatable here as
     * currentDrawable and its current drawable as initAnimatable. The incoming drawable is
     * installed only if bg is a ShutterButton, then animated in from the outgoing one.
     * clearEndRunnable does nothing in this class.
     */
    private void runSwitchToFromShutterAction(ImageView bg, ModeConfiguration.ShutterButtonAnimatable currentDrawable,
                                              ModeConfiguration.ShutterButtonAnimatable initAnimatable) {
        if(bg instanceof ShutterButton) {
            ((ShutterButton)bg).setDrawable(currentDrawable);
        }
        currentDrawable.switchFrom(currentDrawable, initAnimatable);
        clearEndRunnable();
    }

    @Override
    public void animateCaptureAdjust() {
        // Each animate method below builds the same EX_CHANGED action with its own changedFrom
        // tag, reports it, then forwards the call to the coil manager.
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableExChangedFrom
                        .ANIMATABLE_CAPTURE_ADJUST);
        super.onAnimtableAction(builder);
        mCoilAnimationManager.adjust();
    }

    @Override
    public void animateCapturePause() {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableExChangedFrom
                .ANIMATABLE_CAPTURE_PAUSE);
        super.onAnimtableAction(builder);
        mCoilAnimationManager.pause();
    }

    @Override
    public void animateCaptureResume() {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableExChangedFrom
                .ANIMATABLE_CAPTURE_RESUME);
        super.onAnimtableAction(builder);
        mCoilAnimationManager.resume();
    }

    @Override
    public void animateResumeRecordInfo() {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableExChangedFrom
                .ANIMATABLE_CAPTURE_RESUME_RECORD);
        super.onAnimtableAction(builder);
        mCoilAnimationManager.resumeRecordInfo();
    }

    @Override
    public void animateSaveRecordInfo() {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableExChangedFrom
                .ANIMATABLE_CAPTURE_SAVE_RECORD);
        super.onAnimtableAction(builder);
        mCoilAnimationManager.saveRecordInfo();
    }

    @Override
    public void animateSetLayoutSize(int width, int height) {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableExChangedFrom
                .ANIMATABLE_LAYOUT_SIZE_SET);
        // Params are reported in width, height order.
        ArrayList<Object> params = new ArrayList<>();
        params.add(width);
        params.add(height);
        builder.setParams(params);
        super.onAnimtableAction(builder);
        // Kept for start, which sizes the coil area from these values.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void animateSetSpeed(float speed) {
        ActionBuilder builder = new ActionBuilder();
        builder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_EX_CHANGED);
        builder.setChangedFrom(UserActionService.ShutterButtonAnimatableExChangedFrom
                .ANIMATABLE_SPEED_SET);
        ArrayList<Object> params = new ArrayList<>();
        params.add(speed);
        builder.setParams(params);
        super.onAnimtableAction(builder);
        // The same speed value goes into the reported params and to the coil manager.
        mCoilAnimationManager.setSpeed(speed);
    }

    @Override
    public void clearEndRunnable() {
        //not to do
    }

    @Override
    public void completeLoading() {
        //not to do
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The coil is painted only while recording, after the layers, so it appears over them.
        if (isRecording) {
            mCoilAnimationManager.draw(canvas);
        }
    }

    @Override
    public void hideCurrentDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable currentDrawable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable nextDrawable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(nextDrawable));
        // True when exactly one of the two drawables is a CompositeDrawable, that is, when their
        // kinds differ. In that case the outer ring fades (type 2) over 200 ms.
        boolean toVideoFromVideo = nextDrawable instanceof CompositeDrawable !=
                currentDrawable instanceof CompositeDrawable;
        if (toVideoFromVideo) {
            outDrawable.getConfiguration()
                    .setZoomType(0)
                    .setFadeDelay(0L)
                    .setFadeType(2)
                    .setInterpolator(standardInterpolator)
                    .setFadeDuration(200L)
                    .setMainZoom(false);
            outDrawable.start();
        }
        // The mini circle zooms (type 1, min ratio 0) and fades over 200 ms only when
        // ShutterButtonHelper reports a needed switch for the current drawable alone and for the
        // pair.
        if (ShutterButtonHelper.isNeedSwitch(currentDrawable)
                && ShutterButtonHelper.isNeedSwitch(currentDrawable, nextDrawable)) {
            miniDrawable
                    .getConfiguration()
                    .setZoomType(1)
                    .setInterpolator(standardInterpolator)
                    .setZoomDuration(200L)
                    .setMinRatio(0.0F)
                    .setFadeType(2)
                    .setFadeDuration(200L)
                    .updateIsZoomMain();
            miniDrawable.start();
        }
    }

    @Override
    public void invalidate() {
        // Redraw callback from the coil manager, forwarded to invalidateSelf.
        invalidateSelf();
    }
    @Override
    public boolean isRunning() {
        // Reports false in every state, including while recording.
        return false;
    }

    @Override
    public void onCancel() {
        Logger.d(TAG, "onCancel, is recording " + isRecording);
        // While recording nothing is reported or animated. Otherwise both circles animate with
        // update type 2 over 125 ms with ratio 0.8.
        if (isRecording) {
            return;
        }
        super.onAnimtableAction(ActionFactory.cancelAction());
        midDrawable.getConfiguration().update(2, standardInterpolator,
                125L, 0.8F);
        miniDrawable.getConfiguration().update(2, standardInterpolator,
                125L, 0.8F);
        midDrawable.start();
        miniDrawable.start();
    }

    @Override
    public boolean onPressed() {
        Logger.d(TAG, "onPressed, is recording " + isRecording);
        // Returns true in both branches. While recording, no action is reported and nothing
        // animates.
        if (isRecording) {
            return true;
        }
        super.onAnimtableAction(ActionFactory.pressedAction());
        midDrawable.getConfiguration().update(1, standardInterpolator,
                125L, 0.8F);
        miniDrawable.getConfiguration().update(1, standardInterpolator,
                125L, 0.8F);
        midDrawable.start();
        miniDrawable.start();
        return true;
    }

    @Override
    public void onVoiceCapturePause() {
        //not to do
    }

    @Override
    public void onVoiceCaptureResume() {
        //not to do
    }

    @Override
    public void onVoiceCaptureStart() {
    }

    @Override
    public void onVoiceCaptureStartFailure() {

    }

    @Override
    public void onVoiceCaptureStop() {
    }

    @Override
    public void reset() {
        super.onAnimtableAction(ActionFactory.resetAction());
        // Recording state survives reset unless the saved resume state is exactly "false". Null or
        // any other value leaves isRecording and the rect unchanged, so the coil keeps drawing.
        String state = PreferencesUtil.readInSaveResumeState();
        Logger.d(TAG, "reset in Save-Resume state is " + state);
        if ("false".equals(state)) {
            rectDrawable.reset();
            isRecording = false;
        }
    }

    @Override
    public void show() {
        super.onAnimtableAction(ActionFactory.showAction());
        // Reports a show action. onCancel then reports a cancel action and animates only when not
        // recording.
        onCancel();
    }

    @Override
    public void showNextDrawable(@NonNull ModeConfiguration.ShutterButtonAnimatable currentDrawable,
            @NonNull ModeConfiguration.ShutterButtonAnimatable nextDrawable) {
        super.onAnimtableAction(ActionFactory.showNextAction(nextDrawable));
        // When the kinds differ the ring fades in over 200 ms; when they match it is reset
        // instead.
        boolean toVideoFromVideo =
                nextDrawable instanceof CompositeDrawable != currentDrawable instanceof CompositeDrawable;
        if (toVideoFromVideo) {
            outDrawable.getConfiguration()
                    .setZoomType(0)
                    .setFadeDelay(0L)
                    .setFadeType(1)
                    .setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33))
                    .setFadeDuration(200L)
                    .setMainZoom(false);
            outDrawable.start();
        } else {
            outDrawable.reset();
        }
        if (ShutterButtonHelper.isNeedSwitch(currentDrawable)
                && ShutterButtonHelper.isNeedSwitch(currentDrawable, nextDrawable)) {
            // The mini circle starts hidden at ratio 0, then zooms and fades in over 200 ms.
            miniDrawable.setAlpha(0);
            miniDrawable.setRatio(0.0F);
            miniDrawable
                    .getConfiguration()
                    .setZoomType(2)
                    .setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33))
                    .setZoomDuration(200L)
                    .setFadeType(1)
                    .setFadeDuration(200L)
                    .updateIsZoomMain();
            miniDrawable.start();
        } else {
            // Without a switch, both circles become fully opaque at once.
            miniDrawable.setAlpha(255);
            midDrawable.setAlpha(255);
        }
    }

    @Override
    public void start() {
        Logger.d(TAG, "start, isRecording " + isRecording);
        if (isRecording) {
            return;
        }
        super.onAnimtableAction(ActionFactory.startAction());
        isRecording = true;
        // Both reads of midDrawable's ratio come before midDrawable.reset(), so the duration and
        // the rect's start size follow the circle's size when recording began.
        long duration = getEnterRecordingDuration(midDrawable.getRatio());
        miniDrawable.getConfiguration()
                .update(1, sharpInterpolator, duration, 0.0f);
        // rect show and start animation
        rectDrawable.getConfiguration().setStartRatio(midDrawable.getRatio());
        rectDrawable.getConfiguration().setDuration(duration);
        midDrawable.reset();
        miniDrawable.start();
        rectDrawable.start();
        // midDrawable disappear
        rectDrawable.setAlpha(255);
        midDrawable.setAlpha(0);
        //outDrawable不可见
        outDrawable.setAlpha(0);
        // The coil starts only after animateSetLayoutSize gave a non-zero size; otherwise
        // recording proceeds without it.
        if (mWidth != 0 && mHeight != 0) {
            float gap = 2.0F;//矩形绘制边框距离动画形状边距
            // Border width is half the space left around the shutter drawable, minus the gap.
            // Example: mWidth 200 and a 160 px drawable give (200 − 160) * 0.5 − 2 = 18.
            float borderWidth = (mWidth - AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_size))
                    * 0.5F - gap * 1.0F;
            mCoilAnimationManager.setShowRect(mWidth, mHeight, borderWidth);
            mCoilAnimationManager.start();
        }
    }

    @Override
    public void startAutoAnimation() {
        // unsupported
    }

    @Override
    public void startLoading() {
        // unsupported
    }

    @Override
    public void stop() {
        Logger.d(TAG, "stop, isRecording " + isRecording);
        if (!isRecording) {
            return;
        }
        super.onAnimtableAction(ActionFactory.stopAction());

        // Reverses start: the mini circle animates with update type 2 over 300 ms, and the rect
        // shrinks over 300 ms before runStopAction hands alpha back to midDrawable.
        miniDrawable.getConfiguration()
                .update(2, sharpInterpolator, 300L, 0.0F);
        rectDrawable.getConfiguration().setDuration(300L);
        rectDrawable.getConfiguration().setEndRunnable(this::runStopAction);
        rectDrawable.stop();
        miniDrawable.start();
        // bg show
        outDrawable.setAlpha(255);
        // Clearing isRecording after stopping the coil also stops draw from painting it.
        mCoilAnimationManager.stop();
        isRecording = false;
    }

    @Override
    public void switchButtonStatus(boolean isEnable) {
        // unsupported
    }

    @Override
    public void switchFrom(@NonNull ModeConfiguration.ShutterButtonAnimatable previousDrawable, @NonNull
            ModeConfiguration.ShutterButtonAnimatable currentDrawable) {
        super.onAnimtableAction(ActionFactory.showNextAction(currentDrawable));
        // Same pattern as showNextDrawable, but with 100 ms timings, the sharp interpolator and
        // the mini circle starting at half size.
        boolean toVideoFromVideo = currentDrawable instanceof CompositeDrawable
                != previousDrawable instanceof CompositeDrawable;
        if (toVideoFromVideo) {
            outDrawable.getConfiguration()
                    .setZoomType(0)
                    .setFadeDelay(0L)
                    .setFadeType(1)
                    .setInterpolator(sharpInterpolator)
                    .setFadeDuration(100L)
                    .setMainZoom(false);
            outDrawable.start();
        } else {
            outDrawable.reset();
        }
        if (ShutterButtonHelper.isNeedSwitch(previousDrawable)
                && ShutterButtonHelper.isNeedSwitch(previousDrawable, currentDrawable)) {
            miniDrawable.setAlpha(0);
            // The mini circle starts hidden at ratio 0.5 and zooms back with min ratio 0.5 while
            // fading in.
            miniDrawable.setRatio(0.5F);
            miniDrawable
                    .getConfiguration()
                    .setZoomType(2)
                    .setInterpolator(sharpInterpolator)
                    .setZoomDuration(100L)
                    .setMinRatio(0.5F)
                    .setFadeType(1)
                    .setFadeDuration(100L)
                    .updateIsZoomMain();
            miniDrawable.start();
        } else {
            miniDrawable.setAlpha(255);
            midDrawable.setAlpha(255);
        }
    }

    @Override
    public void switchTo(@NonNull ImageView bg, @NonNull ModeConfiguration.ShutterButtonAnimatable currentDrawable,
                         @NonNull ModeConfiguration.ShutterButtonAnimatable initAnimatable) {
        super.onAnimtableAction(ActionFactory.hideCurrentAction(initAnimatable));
        // true when no mini drawable switch animation is needed
        boolean toVideoFromShutterButton = !(ShutterButtonHelper.isNeedSwitch(currentDrawable) &&
                ShutterButtonHelper.isNeedSwitch(currentDrawable, initAnimatable));
        // True when initAnimatable and the current drawable differ in kind.
        boolean toOtherModeFromVideo = initAnimatable instanceof CompositeDrawable !=
                currentDrawable instanceof CompositeDrawable;
        if (toOtherModeFromVideo) {
            outDrawable.getConfiguration()
                    .setZoomType(0)
                    .setFadeDelay(0L)
                    .setFadeType(2)
                    .setInterpolator(sharpInterpolator)
                    .setFadeDuration(100L)
                    .setMainZoom(false);
            // With no mini switch needed, the button swap waits for the 100 ms ring fade through
            // its end runnable, and the return skips everything below.
            if (toVideoFromShutterButton) {
                outDrawable.getConfiguration().setEndRunnable(() -> runSwitchToAction(bg, initAnimatable,
                        currentDrawable));
                outDrawable.start();
                return;
            }
            outDrawable.start();
        }
        // The drawables are the same kind and no mini switch is needed, so the button is swapped
        // at once. bg must be a ShutterButton here because of the cast.
        if (toVideoFromShutterButton) {
            ((ShutterButton)bg).setDrawable(initAnimatable);
            initAnimatable.switchFrom(initAnimatable, currentDrawable);
            return;
        }
        // Otherwise the mini circle zooms (type 1, min ratio 0.5) and fades out over 100 ms, and
        // its end runnable performs the swap. If the kinds also differ, the ring fade started
        // above runs at the same time.
        miniDrawable
                .getConfiguration()
                .setZoomType(1)
                .setInterpolator(sharpInterpolator)
                .setZoomDuration(100L)
                .setMinRatio(0.5F)
                .setFadeType(2)
                .setFadeDuration(100L)
                .updateIsZoomMain();
        miniDrawable.getConfiguration().setEndRunnable(() ->
                runSwitchToFromShutterAction(bg, initAnimatable, currentDrawable));
        miniDrawable.start();
    }
}
