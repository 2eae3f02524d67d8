/*
 * Like CompositeDrawable, this adds the loading phase to BaseCompositeDrawable. Here, though,
 * startLoading dims the inner middle drawable without stopping the inner animation. stop only ends
 * the TYPE_SHOWING phase, and switchButtonStatus reports the enable flag and then shows or stops
 * the drawable.
 */
package com.hihonor.camera2.ui.element.drawable.layer;

import filterDirectory.LogMessageBuilder;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseInnerDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionBuilder;
import com.hihonor.util.ActionFactory;

import java.util.ArrayList;

/**
 * 与{@link BaseCompositeDrawable}类似，但stop()方法有差异；
 * stop()仅在TYPE_SHOWING状态下停止内层动画。
 */
public abstract class CompositeDrawableUnStop extends BaseCompositeDrawable {
    private static final String TAG = "CompositeDrawableUnStop";

    /**
     * 0x80 is 128, about half of the 0 to 255 Drawable alpha range; completeLoading restores full
     * 255.
     */
    private static final int LOADING_ALPHA = 0x80;

    public CompositeDrawableUnStop(Context context, BaseInnerDrawable innerDrawable,
                                   CountRingDrawable countRingDrawable, LoadingRingDrawable loadingRingDrawable) {
        super(context, innerDrawable, countRingDrawable, loadingRingDrawable);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 完成loading动画
     */
    @Override
    public void completeLoading() {
        Logger.d(TAG, LogMessageBuilder.start("completeLoading, type : ").append(getType()).toString());
        // Only TYPE_LOADING passes. The TYPE_NO set below also fires any voice start deferred in
        // the base class.
        if (getType() != TYPE_LOADING) {
            return;
        }
        // complete: stop loading
        innerDrawable.completeLoading();
        innerDrawable.getShownMidDrawable().setAlpha(255);
        loadingRingDrawable.stop();
        updateTypeValue(TYPE_NO);
        super.onAnimtableAction(ActionFactory.completeLoadingAction());
    }

    /**
     * 开始转圈loading动画
     */
    @Override
    public void startLoading() {
        Logger.d(TAG, LogMessageBuilder.start("startLoading, startLoading type : ").append(getType()).toString());
        // Loading starts only from TYPE_COUNTING. Unlike CompositeDrawable, innerDrawable.stop is
        // not called, so the inner animation keeps running while dimmed.
        if (getType() != TYPE_COUNTING) {
            return;
        }
        updateTypeValue(TYPE_LOADING);
        innerDrawable.getShownMidDrawable().setAlpha(LOADING_ALPHA);
        loadingRingDrawable.start();
        setDrawable(0, loadingRingDrawable);
        countRingDrawable.stop();
        super.onAnimtableAction(ActionFactory.startLoadingAction());
    }

    /**
     * Only TYPE_SHOWING goes back to TYPE_NO. During counting or loading this does nothing, so
     * those phases continue.
     */
    @Override
    public void stop() {
        // 仅在show状态下停止
        if (getType() == TYPE_SHOWING) {
            Logger.d(TAG, "stop");
            innerDrawable.stop();
            updateTypeValue(TYPE_NO);
            super.onAnimtableAction(ActionFactory.stopAction());
        }
    }

    @Override
    public void switchButtonStatus(boolean enable) {
        // The action is built by hand so the enable flag travels as its single parameter, and it
        // is reported before any state change. Example: true from TYPE_NO shows the drawable; true
        // while counting returns at once; false stops only a TYPE_SHOWING drawable.
        ActionBuilder actionBuilder = new ActionBuilder();
        actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_ANIMATABLE_CHANGED);
        actionBuilder.setChangedFrom(UserActionService.ShutterButtonAnimatableChangedFrom.ANIMATABLE_SWITCH_BUTTON_STATUS);
        ArrayList list = new ArrayList<>();
        list.add(Boolean.valueOf(enable));
        actionBuilder.setParams(list);
        super.onAnimtableAction(actionBuilder);
        if (enable) {
            if (getType() > TYPE_NO) {
                return;
            }
            show();
        } else {
            stop();
        }
    }

}
