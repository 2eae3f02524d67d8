/*
 * Recognises a drag along the mode switcher's arrangement axis and reports its start, progress and
 * end to a DragListener. setTouchingZone sends each event to one of two handlers. The
 * indicator-bar path tracks velocity, reports onDragDistanceChange, and ends with onDragStop or
 * onDragCancel. The preview path reports onDrag and sends onDragCancel on every up or cancel. Both
 * run the same three states: a down arms the detector, a move past the touch slop at a shallow
 * angle starts the drag, and a steep move disarms it until the next down.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LandscapeUtil;

/**
 * 封装ModeSwitcher上需要拖动的手势检测，找出拖动手势的开始和结束(ACTION_UP)
 */
public class ModeSwitchDragGestureDetector {
    /**
     * A move along the arrangement axis must exceed this slop before the angle is tested.
     */
    public static final int DRAG_RECOGNIZE_DISTANCE = AppUtil.getScaledTouchSlop(); // 拖动事件识别距离

    private static final String TAG = "ModeSwitchDragGestureDetector";

    /**
     * A drag also needs the primary delta to beat the cross delta, which keeps the angle below
     * 45°. This threshold tightens that to a ratio under tan 30°, about 0.577.
     */
    private static final float ANGLE_THRESHOLD = 30f; // 小于这个角度判为拖动事件

    /**
     * Passed to computeCurrentVelocity so that velocities come out in pixels per second.
     */
    private static final int THOUSAND = 1000; // 用于速度计算

    private float downX;

    private float downY;

    /**
     * Obtained or cleared on an indicator down, then recycled and nulled on up or cancel.
     */
    private VelocityTracker velocityTracker = null;

    private GestureState state = GestureState.NOT_READY_STATE;

    // 是否是横向排列。
    private boolean isHorizontal = false;

    /**
     * 滑动监听类
     */
    public interface DragListener {
        /**
         * 滑动开始
         */
        void onDragStart();

        /**
         * Update UI when drag the title
         *
         * @param deltaPosition drag position delta value
         */
        void onDrag(int deltaPosition);

        /**
         * 滑动距离更新
         *
         * @param deltaPosition 滑动距离
         */
        void onDragDistanceChange(float deltaPosition);

        /**
         * 滑动停止手指抬起
         *
         * @param deltaPosition 滑动距离
         * @param velocity  滑动速度
         */
        void onDragStop(float deltaPosition, float velocity);

        /**
         * cancel drag
         */
        void onDragCancel();
    }

    private DragListener dragListener;

    /**
     * MotionEvent.obtain makes a copy because the system reuses delivered events; the previous
     * copy is recycled first.
     */
    private MotionEvent currentDownEvent;

    /**
     * Read on every event, so a zone change in mid-gesture hands the remaining events to the other
     * handler and its state.
     */
    private boolean isIndicatorBarTouched; // 是否点在了模式选择区域，用于拖动识别

    private float previewDownX;

    private float previewDownY;

    /**
     * 构造函数
     *
     * @param dragListener 监听器
     */
    public ModeSwitchDragGestureDetector(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private void doWhenActionDown(MotionEvent ev) {
        state = GestureState.READY_STATE;

        // Every later delta on this path is measured from this point.
        downX = LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY()).x;
        downY = LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY()).y;

        if (currentDownEvent != null) {
            currentDownEvent.recycle();
        }
        currentDownEvent = MotionEvent.obtain(ev);
        // Reuses a surviving tracker; clear() drops samples from an earlier gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void doWhenActionMove(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        Point point = LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY());
        // xJudge is always the delta along the arrangement axis and yJudeg the cross delta, so in
        // a vertical list they hold the y and x deltas.
        float xJudge = isHorizontal ? point.x - downX : point.y - downY;
        float yJudeg = isHorizontal ? point.y - downY : point.x - downX;
        // While dragging, moves that are mostly across the axis are skipped without ending the
        // drag.
        boolean isTriggerPoseUiMove = Math.abs(xJudge) > Math.abs(yJudeg);

        if (state == GestureState.DRAGGING_STATE) {
            // 通知滑动距离更新
            if (dragListener != null && isTriggerPoseUiMove) {
                dragListener.onDragDistanceChange(xJudge);
            }
        } else if (state == GestureState.READY_STATE && Math.abs(xJudge) > DRAG_RECOGNIZE_DISTANCE
                && isTriggerPoseUiMove) {
            // 计算角度
            float angleDegrees = isHorizontal ? (point.y - downY) / (point.x - downX)
                    : (point.x - downX) / (point.y - downY);
            double angle = Math.atan(angleDegrees) * 180 / Math.PI;
            if (Math.abs(angle) < ANGLE_THRESHOLD) {
                state = GestureState.DRAGGING_STATE;
                if (dragListener != null) {
                    dragListener.onDragStart();
                }
            } else {
                // Once disarmed, no later move in this gesture can start a drag; only the next
                // down sets READY_STATE again.
                state = GestureState.NOT_READY_STATE;
            }
        } else {
            Logger.pass();
        }
    }

    private void doWhenActionUp(MotionEvent ev) {
        float velocityX = 0;
        if (velocityTracker != null) {
            // The up sample has already been added, so the release speed includes the final
            // movement.
            velocityTracker.computeCurrentVelocity(THOUSAND);
            // The velocity along the arrangement axis is reported.
            velocityX = isHorizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
        }
        if (dragListener != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragListener.onDragCancel();
            } else {
                if (isHorizontal) {
                    // Reports the total displacement from the down point along the arrangement
                    // axis, not the last step.
                    dragListener.onDragStop(
                            LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY()).x - downX, velocityX);
                }else {
                    dragListener.onDragStop(
                            LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY()).y - downY, velocityX);
                }
            }
        }
    }

    private void handleIndicatorTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doWhenActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                doWhenActionMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tracker is recycled right after doWhenActionUp, so velocity can only be read
                // in between.
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                // A tap or a rejected gesture sends nothing to the listener on this path.
                if (state == GestureState.DRAGGING_STATE) {
                    doWhenActionUp(ev);
                }
                state = GestureState.NOT_READY_STATE;
                // recyle VelocityTracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
    }

    private void handlePreviewTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            // Unlike the indicator path, this path cancels even when no drag started.
            case MotionEvent.ACTION_UP: {
                state = GestureState.NOT_READY_STATE;
                if (dragListener != null) {
                    dragListener.onDragCancel();
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                state = GestureState.READY_STATE;
                previewDownX = LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY()).x;
                previewDownY = LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY()).y;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                Point point = LandscapeUtil.getLayoutPoint((int) ev.getRawX(), (int) ev.getRawY());
                float xJudge = isHorizontal ? point.x - previewDownX : point.y - previewDownY;
                float yJudeg = isHorizontal ? point.y - previewDownY : point.x - previewDownX;
                boolean isTriggerPoseUiMove = Math.abs(xJudge) > Math.abs(yJudeg);

                if (state == GestureState.DRAGGING_STATE) {
                    if (dragListener != null && isTriggerPoseUiMove) {
                        // The delta is truncated to an int, e.g. 12.7 becomes 12.
                        dragListener.onDrag((int) xJudge);
                    }
                } else if (state == GestureState.READY_STATE && Math.abs(xJudge) > DRAG_RECOGNIZE_DISTANCE
                        && isTriggerPoseUiMove) {
                    // 计算角度
                    float angleDegrees = isHorizontal ? (point.y - previewDownY) / (point.x - previewDownX)
                            : (point.x - previewDownX) / (point.y - previewDownY);
                    double angle = Math.atan(angleDegrees) * 180 / Math.PI;
                    if (Math.abs(angle) < ANGLE_THRESHOLD) {
                        state = GestureState.DRAGGING_STATE;
                        if (dragListener != null) {
                            dragListener.onDragStart();
                        }
                    } else {
                        state = GestureState.NOT_READY_STATE;
                    }
                } else {
                    Logger.pass();
                }
            }
                break;
            default:
                // no-op
                break;
        }
    }

    /**
     * 触摸事件处理
     *
     * @param ev 触摸事件
     * @return 是否已处理
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Any non-null event counts as handled, whether or not it leads to a drag.
        if (ev == null) {
            return false;
        }
        if (isIndicatorBarTouched) {
            handleIndicatorTouchEvent(ev);
        } else {
            handlePreviewTouchEvent(ev);
        }
        return true;
    }

    public void setArrangedOrientation(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * 设置是否是点在模式切换区
     *
     * @param isIndicatorBarTouched {@code true}是点在了模式切换区{@code false}不是。
     */
    public void setTouchingZone(boolean isIndicatorBarTouched) {
        this.isIndicatorBarTouched = isIndicatorBarTouched;
    }

    // 拖动状态
    private enum GestureState {
        NOT_READY_STATE, READY_STATE, DRAGGING_STATE
    }
}
