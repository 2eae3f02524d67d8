/*
 * Drives a loading-capable button through three integer states. show moves TYPE_NO to
 * TYPE_COUNTING, startLoading moves TYPE_COUNTING to TYPE_LOADING, and completeLoading or reset
 * returns to TYPE_NO. Each transition updates the shared inner drawable and loading ring together
 * and forwards a matching action through onAnimtableAction. Presses and cancels reach the inner
 * drawable only while the state is TYPE_NO and the ring is not running.
 */
package com.hihonor.camera2.ui.element.drawable.layer;

import logging.DebugLog;

import filterDirectory.LogMessageBuilder;

import android.content.Context;

import com.hihonor.camera2.ui.element.drawable.layer.base.BaseInnerDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionFactory;

public abstract class LoadingDrawable extends BaseLoadingDrawable {

    private static final String TAG = "LoadingDrawable";

    /**
     * Half of the full 255 opacity. The middle layer is dimmed to this while the ring spins and
     * set back to 255 on completion.
     */
    private static final int LOADING_ALPHA = 128;


    public static final int TYPE_NO = 0;
    public static final int TYPE_COUNTING = 1;
    public static final int TYPE_LOADING = 2;

    /**
     * Several guards test this with > TYPE_NO, so the constants must stay ordered with TYPE_NO
     * lowest.
     */
    protected int type;

    public LoadingDrawable(Context context,
                           BaseInnerDrawable baseInnerDrawable,
                           LoadingRingDrawable loadingRingDrawable) {
        super(context, baseInnerDrawable, loadingRingDrawable);

    }

    @Override
    public void completeLoading() {
        DebugLog.appendAndLog(LogMessageBuilder.create("completeLoading type: "), type, TAG);
        if (type == TYPE_LOADING) {
            baseInnerDrawable.completeLoading();
            baseInnerDrawable.getShownMidDrawable().setAlpha(255);
            loadingRingDrawable.stop();
            type = TYPE_NO;


            // This fires only after a real loading-to-idle transition; a call in any other state
            // does nothing at all.
            super.onAnimtableAction(ActionFactory.completeLoadingAction());
        }
    }

    @Override
    public void stop() {
    }

    public int getType() {
        return type;
    }

    @Override
    public void onCancel() {
        DebugLog.appendAndLog(LogMessageBuilder.create("onCancel type: "), type, TAG);
        if (type > TYPE_NO) {
            return;
        }
        if (loadingRingDrawable.isRunning()) {
            return;
        }

        super.onAnimtableAction(ActionFactory.cancelAction());
        baseInnerDrawable.onCancel();
    }

    @Override
    public boolean onPressed() {
        // The pressed action is forwarded before the state checks, so every press is reported even
        // when it is swallowed below.
        super.onAnimtableAction(ActionFactory.pressedAction());

        DebugLog.appendAndLog(LogMessageBuilder.create("onPressed type: "), type, TAG);
        if (type > TYPE_NO) {
            // This returns true without touching the inner drawable, so a press during counting or
            // loading is reported as handled.
            return true;
        }
        if (loadingRingDrawable.isRunning()) {
            return false;
        }
        return baseInnerDrawable.onPressed();
    }

    @Override
    public void reset() {
        super.reset();
        type = TYPE_NO;
    }

    @Override
    public void show() {
        DebugLog.appendAndLog(LogMessageBuilder.create("show type: "), type, TAG);
        if (type > TYPE_NO) {
            return;
        }

        super.onAnimtableAction(ActionFactory.showAction());

        baseInnerDrawable.show();
        type = TYPE_COUNTING;
    }

    @Override
    public void startLoading() {
        DebugLog.appendAndLog(LogMessageBuilder.create("startLoading type: "), type, TAG);
        // Only a shown button can start loading. A call in TYPE_NO, or a second call while already
        // loading, is ignored.
        if (type != TYPE_COUNTING) {
            return;
        }

        baseInnerDrawable.stop();
        baseInnerDrawable.getShownMidDrawable().setAlpha(LOADING_ALPHA);
        loadingRingDrawable.start();
        type = TYPE_LOADING;

        super.onAnimtableAction(ActionFactory.startLoadingAction());
    }

}
