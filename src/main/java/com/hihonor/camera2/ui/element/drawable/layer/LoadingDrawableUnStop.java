/*
 * Loading button variant that starts loading as soon as it is shown and tracks progress with one
 * isLoading flag instead of a state type. show starts the inner drawable and the ring together.
 * completeLoading stops them but leaves isLoading set until the ring's end runnable clears it.
 * While isLoading is true, or the ring is running, presses and cancels are ignored and a repeated
 * show does nothing.
 */
package com.hihonor.camera2.ui.element.drawable.layer;

import filterDirectory.LogMessageBuilder;

import android.content.Context;

import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseInnerDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionFactory;

public class LoadingDrawableUnStop extends BaseLoadingDrawable {

    private static final String TAG = "LoadingDrawableUnStop";

    private static final int LOADING_ALPHA = 128;

    private boolean isLoading = false;


    public LoadingDrawableUnStop(Context context,
                                 BaseInnerDrawable baseInnerDrawable,
                                 LoadingRingDrawable loadingRingDrawable) {
        super(context, baseInnerDrawable, loadingRingDrawable);

    }

    @Override
    public void completeLoading() {
        LogAndTextHelper.appendAndLog(LogMessageBuilder.create("completeLoading isLoading="), isLoading, TAG);
        if (isLoading) {

            super.onAnimtableAction(ActionFactory.completeLoadingAction());

            baseInnerDrawable.stop();
            baseInnerDrawable.getShownMidDrawable().setAlpha(255);
            loadingRingDrawable.stop();
            // The runnable clears isLoading and then removes itself from the ring configuration,
            // so a later ring stop does not run this completion step again.
            loadingRingDrawable.getConfiguration().setEndRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "completeLoading onAnimationEnd");
                    isLoading = false;
                    loadingRingDrawable.getConfiguration().setEndRunnable(null);
                }
            });
        }
    }

    /**
     * Left empty because show already starts the animation itself.
     */
    @Override
    public void start() {

    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onCancel() {
        // Both checks are needed. isLoading covers the time before the end runnable runs, and
        // isRunning covers the ring regardless of the flag.
        if (!isLoading && !loadingRingDrawable.isRunning()) {

            super.onAnimtableAction(ActionFactory.cancelAction());
            baseInnerDrawable.onCancel();
        }
    }

    @Override
    public boolean onPressed() {
        if (isLoading || loadingRingDrawable.isRunning()) {
            return false;
        }

        super.onAnimtableAction(ActionFactory.pressedAction());

        return baseInnerDrawable.onPressed();
    }

    /**
     * 只停止动画效果
     */
    public void onlyStopLoadingAnimation() {
        // Unlike completeLoading, this sends no action and leaves isLoading true, so presses stay
        // blocked until completeLoading's runnable or reset clears it.
        if (!isLoading) {
            return;
        }
        baseInnerDrawable.stop();
        baseInnerDrawable.getShownMidDrawable().setAlpha(255);
        loadingRingDrawable.stop();
    }


    @Override
    public void reset() {
        // Skipped when isLoading is false, which includes the time after completeLoading's end
        // runnable has run.
        if (!isLoading) {
            Logger.d(TAG, "reset ignored, already stopped or in stopping animation");
            return;
        }
        super.reset();
        isLoading = false;

    }

    @Override
    public void show() {
        LogAndTextHelper.appendAndLog(LogMessageBuilder.create("show isLoading="), isLoading, TAG);
        if (isLoading) {
            return;
        }

        super.onAnimtableAction(ActionFactory.showAction());

        baseInnerDrawable.show();

        // 开始动画
        baseInnerDrawable.start();
        baseInnerDrawable.getShownMidDrawable().setAlpha(LOADING_ALPHA);
        loadingRingDrawable.start();


        isLoading = true;
    }


}
