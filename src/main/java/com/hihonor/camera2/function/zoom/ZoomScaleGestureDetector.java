/*
 * Turns touch events into pinch callbacks. The first move with two or more pointers begins a
 * gesture, later moves report span changes, and an up, cancel or pointer-up ends it. The span is
 * the hypotenuse of twice the mean absolute distance of the pointers from their centroid on each
 * axis. getScaleFactor reports the change in span, not a ratio. inProgress, currentSpan and
 * previousSpan carry the gesture state from one event to the next.
 */
package com.hihonor.camera2.function.zoom;

import android.view.MotionEvent;

import com.hihonor.camera.utils.Logger;

/**
 * ZoomScale检测器
 */
public final class ZoomScaleGestureDetector
{
    /**
     * 手势缩放 监听
     */
    private final OnScaleGestureListener listener;
    private float currentSpan;
    private float previousSpan;
    private boolean inProgress;

    /**
     * 初始化 scale gesture 检测
     *
     * @param listener ScaleGesture的监听器
     */
    public ZoomScaleGestureDetector(OnScaleGestureListener listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("listener is null");
        }
        this.listener = listener;
    }

    /**
     * 获取 缩放因子
     *
     * @return 获取缩放因子
     */
    public final float getScaleFactor()
    {
        // Inside onScale, previousSpan still holds the last reported span, so this gives the step:
        // spans of 100 then 130 give 30. Inside onScaleBegin it is 0.
        return currentSpan - previousSpan;
    }

    /**
     * 缩放手势触发
     *
     * @param event 运动事件
     */
    public final void onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        switch (action)
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // onScaleEnd fires only for a gesture that has begun. Any of these three actions
                // ends the gesture, including one finger lifting while others stay down.
                if (!inProgress)
                {
                    return;
                }
                listener.onScaleEnd(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // A single pointer never starts or updates a gesture.
                if (count < 2)
                {
                    return;
                }
                float sumX = 0;
                float sumY = 0;
                for (int i = 0; i < count; i++)
                {
                    sumX += event.getX(i);
                    sumY += event.getY(i);
                }
                final float px = sumX / count;
                final float py = sumY / count;
                sumX = sumY = 0;
                for (int i = 0; i < count; i++)
                {
                    sumX += Math.abs(event.getX(i) - px);
                    sumY += Math.abs(event.getY(i) - py);
                }
                // For two pointers at x 0 and x 100 on the same y, px is 50 and each deviation is
                // 50. devX is then 2 times 50, so 100, and devY is 0, giving a span of 100, which
                // is their distance.
                final float devX = (sumX / count) * 2;
                final float devY = (sumY / count) * 2;
                final float spanCur = (float) Math.hypot(devX, devY);
                if (inProgress)
                {
                    currentSpan = spanCur;
                    // onScale fires only when the span has changed. previousSpan is updated after
                    // the callback so that getScaleFactor sees the difference.
                    if (currentSpan != previousSpan)
                    {
                        listener.onScale(this);
                        previousSpan = currentSpan;
                    }
                }
                else
                {
                    // The gesture starts whatever onScaleBegin returns, and both spans start
                    // equal, so the first factor is 0.
                    inProgress = true;
                    previousSpan = spanCur;
                    currentSpan = spanCur;
                    listener.onScaleBegin(this);
                }
                return;
            case MotionEvent.ACTION_DOWN:
                // A new down clears inProgress without calling onScaleEnd.
                break;
            default:
                // Other actions, such as a second pointer going down, leave the state unchanged.
                Logger.pass();
                return;
        }
        inProgress = false;
    }

    /**
     * Scale 缩放手势 监听
     */
    public interface OnScaleGestureListener
    {

        /**
         * 触发手势，会持续触发，直到 onScaleEnd 被触发；
         *
         * @param scaleDetector scale detector
         * @return 是否需要消耗掉事件流
         */
        boolean onScale(ZoomScaleGestureDetector scaleDetector);

        /**
         * 是否允许触发这个流程，如果允许，整个流程的事件 onScale 和 onScaleEnd 都会被触发
         *
         * @param scaleDetector 检测
         * @return 是否允许触发
         */
        boolean onScaleBegin(ZoomScaleGestureDetector scaleDetector);

        /**
         * 手势结束的时刻
         *
         * @param scaleDetector 检测
         */
        void onScaleEnd(ZoomScaleGestureDetector scaleDetector);
    }
}
