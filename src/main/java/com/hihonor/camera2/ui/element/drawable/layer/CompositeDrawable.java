/*
 * Adds the loading phase to BaseCompositeDrawable for a VideoDrawableLoading inner drawable.
 * startLoading moves TYPE_COUNTING to TYPE_LOADING: it stops the inner and count animations, dims
 * the inner middle drawable and swaps the loading ring into layer slot 0. completeLoading moves
 * TYPE_LOADING back to TYPE_NO. Countdown times go into the count ring configuration, and stop
 * only logs.
 */
package com.hihonor.camera2.ui.element.drawable.layer;

import filterDirectory.LogMessageBuilder;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableLoading;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.util.ActionFactory;

/**
 * 合成Drawable
 * 主要用于视频、待机等组合状态
 */
public abstract class CompositeDrawable extends BaseCompositeDrawable implements
        ModeConfiguration.AnimateCountDownTime {
    private static final String TAG = "CompositeDrawable";

    /**
     * Alpha for the inner middle drawable while loading. On the 0 to 255 Drawable alpha scale this
     * is about half opacity; completeLoading restores 255.
     */
    protected static final int LOADING_ALPHA = 128;

    public CompositeDrawable(Context context, VideoDrawableLoading videoDrawableOut,
                             CountRingDrawable countRingDrawable, LoadingRingDrawable loadingRingDrawable) {
        super(context, videoDrawableOut, countRingDrawable, loadingRingDrawable);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 完成Loading动画
     */
    @Override
    public void completeLoading() {
        Logger.d(TAG, LogMessageBuilder.start("completeLoading type :").append(getType()).toString());
        // Only TYPE_LOADING passes, so a call before startLoading, or a second call, does nothing.
        // Setting TYPE_NO below also fires any voice start deferred by the base class.
        if (getType() != TYPE_LOADING) {
            return;
        }
        innerDrawable.completeLoading();
        innerDrawable.getShownMidDrawable().setAlpha(255);
        loadingRingDrawable.stop();
        updateTypeValue(TYPE_NO);
        super.onAnimtableAction(ActionFactory.completeLoadingAction());
    }

    @Override
    public void setCountDownTime(long time) {
        super.onAnimtableAction(ActionFactory.countDownTimeAction(time));
        // The duration is written to the count ring configuration, which count animations started
        // afterwards read. The same value is also reported as an action.
        countRingDrawable.getConfiguration().setDuration(time);
    }

    /**
     * 开始转圈loading动画
     */
    @Override
    public void startLoading() {
        Logger.d(TAG, LogMessageBuilder.start("startLoading type :").append(getType()).toString());
        // Loading can only begin from TYPE_COUNTING, that is after show and start. The type
        // changes first, so a second call is rejected.
        if (getType() != TYPE_COUNTING) {
            return;
        }
        updateTypeValue(TYPE_LOADING);
        innerDrawable.stop();
        innerDrawable.getShownMidDrawable().setAlpha(LOADING_ALPHA);
        loadingRingDrawable.start();
        setDrawable(0, loadingRingDrawable);
        countRingDrawable.stop();
        super.onAnimtableAction(ActionFactory.startLoadingAction());
    }

    /**
     * 停止动画，此处仅打印日志
     */
    @Override
    public void stop() {
        Logger.d(TAG, LogMessageBuilder.start("stop type :").append(getType()).toString());
    }
}
