/*
 * A layout that turns a long press on a listener-supplied item into a drag, draws a floating
 * shadow for it, and flies the shadow back on release. onInterceptTouchEvent watches touches and
 * takes the gesture once a held move comes after dragDelay and the listener agrees. onTouchEvent
 * then feeds moves and the release to the listener. setDragState is the one place where the state
 * is stored and the floater is readied, shown or hidden. States run IDLE, HOLD, DRAG, RELEASE, and
 * the rebound end returns the view to IDLE.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;

import java.util.ArrayList;

/**
 * <p>Drag Shadow View</p>
 *
 * @param <T> drag data type
 */
public class DragShadowView<T extends DragShadowDataInterface> extends RelativeLayout {
    /**
     * Default hold time in milliseconds before a move may start a drag; restored after every
     * release.
     */
    public static final int DRAG_DELAY_TIME = 200;

    private static final String TAG = "DragShadowView";

    /**
     * Vertical speed in pixels per second above which shadow updates skip their animation.
     */
    private static final int SHADOW_UPDATE_VELOCITY_Y = 2000;

    /**
     * Passed to computeCurrentVelocity, so velocities come out in pixels per second.
     */
    private static final int VELOCITY_DURATION = 1000;

    /**
     * Touch states stored in currentTouchState; a new hold can only start from IDLE or HOLD.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_HOLD = 1;

    private static final int STATE_DRAG = 2;

    private static final int STATE_RELEASE = 3;

    /**
     * Snapshot of every shelf's items, reloaded on each HOLD so rects reflect the current layout.
     */
    private final ArrayList<T> dragDataList = new ArrayList<>();

    //drag action other shelf listener
    private DragShadowViewListener<T> dragShadowViewListener;

    //current touch event state
    private int currentTouchState;

    //hold down and drag delay
    private long dragDelay = DRAG_DELAY_TIME;

    /**
     * Touch-down point used for the slop test while in HOLD.
     */
    private float holdX;

    private float holdY;

    /**
     * Item under the touch down, or null when nothing was hit. It survives the release so the
     * rebound and onShadowEnd can still use it.
     */
    private T currentDragData;

    /**
     * Child view that draws the shadow over this whole layout.
     */
    private DragShadowFloater floater;

    private int scaledTouchSlop;

    /**
     * Set when HOLD is entered; compared with dragDelay on each move.
     */
    private long holdStartTime;

    //velocity tracker
    private VelocityTracker velocityTracker;

    /**
     * Run by the floater when its rebound finishes; tells the listener, then returns the view to
     * IDLE.
     */
    private Runnable endAction = new Runnable() {
        @Override
        public void run() {
            if (currentDragData == null) {
                Logger.d(TAG, "null rebound shadow");
                return;
            }
            dragShadowViewListener.onShadowReboundEnd(currentDragData);
            setDragState(STATE_IDLE, 0, 0);
        }
    };

    public DragShadowView(Context context) {
        super(context);
        this.init(context);
    }

    public DragShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DragShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void addVelocityTrackerMotion(MotionEvent event) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    /**
     * The listener is asked only when an item was hit. A yes moves the view to DRAG and shows the
     * floater at the point, and true makes the parent intercept. A no, or no item, sets IDLE so
     * the children keep the gesture.
     */
    private boolean dispatchActionOrDrag(float rawX, float rawY) {
        boolean isViewDrag = currentDragData != null
                && dragShadowViewListener.onDragReady(currentDragData, rawX, rawY);
        if (isViewDrag) {
            setDragState(STATE_DRAG, (int) rawX, (int) rawY);
            return true;
        }
        setDragState(STATE_IDLE, (int) rawX, (int) rawY);
        return false;
    }

    /**
     * Returns the first item in list order whose non-empty rect contains the point, or null.
     * Coordinates are truncated first, so 10.9 is tested as 10.
     */
    private T getDragData(float rawX, float rawY) {
        for (int i = 0; i < dragDataList.size(); i++) {
            Rect rect = dragDataList.get(i).getRect();
            if (rect == null || rect.isEmpty()) {
                continue;
            }
            if (rect.contains((int) rawX, (int) rawY)) {
                return dragDataList.get(i);
            }
        }
        return null;
    }

    /**
     * Reuses an existing tracker by clearing it, so one tracker serves successive gestures until
     * it is recycled.
     */
    private void getVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * setDragState does nothing here because no listener exists yet; the state keeps its default
     * of 0, which is STATE_IDLE.
     */
    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        scaledTouchSlop = configuration.getScaledTouchSlop();
        floater = new DragShadowFloater(context);
        setDragState(STATE_IDLE, 0, 0);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added as the last child at full size and hidden until a drag shows it.
        addView(floater, -1, params);
        floater.setVisibility(INVISIBLE);
    }

    private void reboundCurrentDragData() {
        reboundShadowContainer(currentDragData);
    }

    private void loadDragData(ArrayList<T> dataList) {
        dragDataList.clear();
        dragDataList.addAll(dataList);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Leaves the view in RELEASE rather than IDLE, so a new touch down cannot start a hold until
     * the rebound finishes or an empty rect ends it at once.
     */
    private void resetDispatchState() {
        holdX = 0;
        holdY = 0;
        dragDelay = DRAG_DELAY_TIME;
        setDragState(STATE_RELEASE, 0, 0);
    }

    public int getState() {
        return currentTouchState;
    }

    public void initShadow(View view) {
        floater.initShadow(view);
    }

    /**
     * Only watches the gesture; the drag itself is driven from onTouchEvent after this returns
     * true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragShadowViewListener == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // getX and getY are relative to this view, so item rects are expected in the same
        // coordinates.
        float rawX = ev.getX();
        float rawY = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holdX = rawX;
                holdY = rawY;

                // In DRAG or RELEASE a new touch down does not start a hold, but the position and
                // tracker still reset.
                if (currentTouchState == STATE_IDLE || currentTouchState == STATE_HOLD) {
                    setDragState(STATE_HOLD, (int) rawX, (int) rawY);
                }

                getVelocityTracker();
                addVelocityTrackerMotion(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                addVelocityTrackerMotion(ev);
                switch (currentTouchState) {
                    case STATE_HOLD:
                        // The delay is checked only on MOVE events, so a finger that stays
                        // perfectly still never starts a drag. Once held for the delay, the first
                        // move starts the drag however far it goes.
                        if (System.currentTimeMillis() - holdStartTime >= dragDelay) {
                            return dispatchActionOrDrag(rawX, rawY);
                        }

                        // Before that, moving past the slop in either axis cancels the hold. For
                        // example, with a slop of 8 px, a 9 px move goes IDLE and the children get
                        // the scroll.
                        if (Math.abs(holdX - rawX) > scaledTouchSlop || Math.abs(holdY - rawY) > scaledTouchSlop) {
                            setDragState(STATE_IDLE, (int) rawX, (int) rawY);
                        }
                        return false;
                    case STATE_DRAG:
                        return true;
                    default:
                        break;
                }
                return false;
            // Up during HOLD falls through to the superclass, so the children still receive the
            // tap.
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                if (currentTouchState == STATE_IDLE) {
                    return false;
                } else if (currentTouchState == STATE_DRAG) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Does its own handling only in DRAG; in every other state the superclass handles the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Logger.d(TAG, "onTouchEvent " + action);
        if (dragShadowViewListener == null) {
            return super.onTouchEvent(event);
        }
        if (currentTouchState != STATE_DRAG) {
            return super.onTouchEvent(event);
        }

        float rawX = event.getX();
        float rawY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                addVelocityTrackerMotion(event);
                floater.updateShadowLocation((int) rawX, (int) rawY);
                dragShadowViewListener.onShadowLocation(currentDragData, rawX, rawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                // State becomes RELEASE before onShadowEnd runs, so getState reports RELEASE
                // inside that callback.
                resetDispatchState();
                dragShadowViewListener.onShadowEnd(currentDragData, rawX, rawY);
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Losing focus ends any gesture in progress without calling onShadowEnd. With no item the view
     * returns to IDLE at once. The rebound is posted, so it runs after the current dispatch, and
     * it returns immediately for a null item.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            resetDispatchState();
            if (currentDragData == null) {
                setDragState(STATE_IDLE, 0, 0);
            }
            post(this::reboundCurrentDragData);
        }
    }

    /**
     * An item with no usable rect skips the animation and finishes at once, with the same steps as
     * endAction.
     */
    public void reboundShadowContainer(T dragData) {
        if (dragData == null) {
            return;
        }
        Logger.d(TAG, "reboundShadowContainer uniqueId " + dragData.getUniqueId());
        Rect shelfRect = dragData.getRect();
        if (shelfRect == null || shelfRect.isEmpty()) {
            dragShadowViewListener.onShadowReboundEnd(dragData);
            setDragState(STATE_IDLE, 0, 0);
            return;
        }
        floater.rebound(shelfRect, endAction);
    }

    void setDragShadowListener(DragShadowViewListener<T> listener) {
        dragShadowViewListener = listener;
    }

    /**
     * Without a listener the state is not even stored. In HOLD the data is reloaded and
     * hit-tested; when nothing is hit, currentDragData becomes null and a later delayed move drops
     * back to IDLE. The state is written only after these side effects.
     */
    public void setDragState(int state, int rawX, int rawY) {
        if (dragShadowViewListener == null) {
            return;
        }
        Logger.d(TAG, "setDragState, state: " + state);
        switch (state) {
            case STATE_IDLE:
                floater.hide();
                break;
            case STATE_HOLD:
                holdStartTime = System.currentTimeMillis();
                ArrayList<T> dataList = dragShadowViewListener.loadDragData();
                loadDragData(dataList);
                currentDragData = getDragData(rawX, rawY);
                if (currentDragData != null) {
                    dragShadowViewListener.onDragHold(currentDragData, rawX, rawY);
                    floater.ready(currentDragData.getRect());
                }
                break;
            case STATE_DRAG:
                floater.show(rawX, rawY);
                break;
            default:
                break;
        }
        currentTouchState = state;
    }

    /**
     * Lasts until the next release, when resetDispatchState puts back DRAG_DELAY_TIME.
     */
    public void setStartDragDelay(long startDragDelay) {
        dragDelay = startDragDelay;
    }

    /**
     * Redraws the shadow from a view. With animation requested, the vertical speed decides: -2500
     * px/s exceeds 2000 in magnitude and updates instantly, while 1500 px/s animates. When no
     * tracker exists, before the first touch down or after up or cancel, there is no animation.
     */
    public void updateShadow(View view, boolean withAnim) {
        if (view == null) {
            return;
        }

        if (!withAnim) {
            floater.updateShadow(view, false);
            return;
        }

        // animate only when the velocity is known and the slide is not fast
        boolean isAnim = false;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(VELOCITY_DURATION);
            float vy = velocityTracker.getYVelocity();
            isAnim = !(Math.abs(vy) > SHADOW_UPDATE_VELOCITY_Y);
        }

        floater.updateShadow(view, isAnim);
    }
}
