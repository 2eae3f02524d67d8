/*
 * Controls a large centre tip shown while a seek bar is used. It shows text through
 * UiServiceInterface and hides it 500 ms after postDelayHideCenterTip, using a main-looper
 * Handler. It also hides the tip when the effect bar's hide animation starts. onAttachedToWindow
 * registers that animation listener and re-enables showing. onDetachedFromWindow cancels the
 * pending hide, hides the tip at once without animation, unregisters the listener and blocks later
 * shows. Whether a hide is pending is read from the Handler's queue, so the update methods act
 * only while a delayed hide is waiting.
 */
package com.hihonor.camera2.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarAnimationController;

public class SeekBarBigTextPresenter {
    private static final long HIDE_ANIMATION_DELAY_TIME = 500L;
    private static final String TAG = SeekBarBigTextPresenter.class.getSimpleName();
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance, so removeCallbacks and hasCallbacks match the task that was posted.
     */
    private final Runnable hideDelayRunnable = this::hideCenterTipNow;

    private UiServiceInterface uiService;
    private Context context;
    private TipType tipType;

    /**
     * Starts true and is reset to true on every attach. Only setIsBigTextHidden clears it, which
     * lets showCenterTipByFling show text.
     */
    private boolean isBigTextHidden = true;
    private boolean isSeekbarDetached;

    public SeekBarBigTextPresenter(UiServiceInterface uiService, Context context) {
        this.uiService = uiService;
        this.context = context;
    }

    private void addHideAnimationListener() {
        if (context == null) {
            Logger.debug(TAG, "addHideAnimationListener: Context is null!");
            return;
        }

        // The listener is set on the EffectBarAnimationController from the camera environment of
        // context. removeHideAnimationListener later sets it to null.
        ActivityUtil.getCameraEnvironment(context).get(EffectBarAnimationController.class)
                .setHideAnimatorListener(hideAnimatorListener);
    }

    private void hideCenterTip() {
        if (uiService != null) {
            uiService.hideCenterTip();
        }
    }

    private void hideCenterTipNow() {
        hideCenterTip();
    }

    private final Animator.AnimatorListener hideAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation, boolean isReverse) {
            hideCenterTip();
            Logger.debug(TAG, "hideAnimatorListener: onAnimationStart.");
        }
    };

    private void removeHideAnimationListener() {
        if (context == null) {
            Logger.debug(TAG, "removeHideAnimationListener: Context is null!");
            return;
        }

        ActivityUtil.getCameraEnvironment(context).get(EffectBarAnimationController.class)
                .setHideAnimatorListener(null);
    }

    public TipType getTipType() {
        return tipType;
    }

    public void hideCenterTipWithoutAnim() {
        if (uiService != null) {
            uiService.hideCenterTipWithoutAnim();
        }
    }

    public void onAttachedToWindow() {
        isSeekbarDetached = false;
        isBigTextHidden = true;
        addHideAnimationListener();
    }

    public void onDetachedFromWindow() {
        // The pending hide is dropped first so it cannot fire after the tip has already been
        // removed without animation.
        if (handler.hasCallbacks(hideDelayRunnable)) {
            handler.removeCallbacks(hideDelayRunnable);
        }

        hideCenterTipWithoutAnim();

        removeHideAnimationListener();

        isSeekbarDetached = true;
    }

    public void onOrientationChanged() {
        // Only cancels the pending hide. The tip stays visible until something else hides it.
        if (handler.hasCallbacks(hideDelayRunnable)) {
            handler.removeCallbacks(hideDelayRunnable);
        }
    }

    public void postDelayHideCenterTip() {
        // Removing before posting keeps at most one hide pending, so repeated calls restart the
        // 500 ms countdown.
        handler.removeCallbacks(hideDelayRunnable);
        handler.postDelayed(hideDelayRunnable, HIDE_ANIMATION_DELAY_TIME);
    }

    public void setIsBigTextHidden(boolean isHidden) {
        isBigTextHidden = isHidden;
    }

    public void setTipType(TipType type) {
        tipType = type;
    }

    public void showCenterTip(String text) {
        if (tipType == null) {
            Logger.debug(TAG, "showCenterTip: TipType is null!");
            return;
        }

        // After detach, shows are ignored until the next onAttachedToWindow.
        if (isSeekbarDetached) {
            Logger.debug(TAG, "showCenterTip: Seek bar detached!");
            return;
        }

        if (uiService != null) {
            // A pending hide is cancelled so an earlier countdown does not remove the new text.
            handler.removeCallbacks(hideDelayRunnable);
            uiService.showCenterTip(text, tipType);
        }
    }

    public void showCenterTipByFling(String text) {
        if (isBigTextHidden) {
            Logger.debug(TAG, "showCenterTipByFling: big text is hidden!");
            return;
        }

        showCenterTip(text);
    }

    public void updateCenterTip(String text) {
        // Acts only while a hide is pending. showCenterTip cancels it and it is posted again, so
        // text updated 300 ms after postDelayHideCenterTip is hidden at 800 ms.
        if (handler.hasCallbacks(hideDelayRunnable)) {
            showCenterTip(text);
            handler.postDelayed(hideDelayRunnable, HIDE_ANIMATION_DELAY_TIME);
        }
    }

    public void updateCenterTipWithoutDelay(String text) {
        // Unlike updateCenterTip, the pending hide is left untouched, so the tip still disappears
        // at the time already scheduled.
        if (!handler.hasCallbacks(hideDelayRunnable)) {
            Logger.debug(TAG, "updateCenterTipWithoutDelay: hideDelayRunnable is done!");
            return;
        }

        if (tipType == null) {
            Logger.debug(TAG, "updateCenterTipWithoutDelay: TipType is null!");
            return;
        }

        if (isSeekbarDetached) {
            Logger.debug(TAG, "updateCenterTipWithoutDelay: Seek bar detached!");
            return;
        }

        if (uiService != null) {
            uiService.showCenterTip(text, tipType);
        }
    }
}
