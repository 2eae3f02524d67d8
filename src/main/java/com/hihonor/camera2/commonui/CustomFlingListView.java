/*
 * Replaces the list's fling with one driven by the activity-wide touch stream rather than the
 * list's own events. While shown, activityTouchListener receives the activity's touch events from
 * TouchEventService and feeds DOWN and MOVE events into rawVelocityTracker, also recording the
 * first visible position and its top offset on DOWN. dispatchTouchEvent passes the list's own
 * events to a GestureDetector. When that detector reports a fling, the tracker's velocity is
 * mapped onto the list's scroll axis using the rotation of the nearest Rotatable ancestor and, if
 * fast enough, handed to doFling. onShow must be called to register the listener, and onHide
 * removes it and recycles the tracker.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.ListView;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.utils.ActivityUtil;

import logging.DebugLog;

/**
 * ListView that performs its own fling using the velocity of the activity's touch events.
 */
public class CustomFlingListView extends ListView {
    private static final String TAG = CustomFlingListView.class.getSimpleName();
    /**
     * Units for computeCurrentVelocity: 1000 gives velocity in pixels per second.
     */
    private static final int UNIT_DEFAULT_VALUE = 1000;
    /**
     * Constant switch; when true, init, dispatchTouchEvent, onShow and onHide take the
     * custom-fling path.
     */
    private static final boolean SHOULD_REPLACE_SYSTEM_FLING = true;

    private int minimumVelocity;
    private int maximumVelocity;
    private int overScrollDistance;
    /**
     * position and bias are saved on each activity ACTION_DOWN and restored by updatePosition: the
     * first visible adapter position and its child's top offset in pixels.
     */
    private int position;
    private int bias;
    // Activity touch event: velocity tracker
    private VelocityTracker rawVelocityTracker;
    /**
     * Cleared by setEnableScroll(false), which stops fling detection but not the list's own touch
     * handling.
     */
    private boolean isEnableScroll = true;

    // touch event
    private TouchEventService touchEventService;

    // Activity fling velocity
    private GestureDetector doCustomFling =
        new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent downMotionEvent, MotionEvent moveMotionEvent, float velocityX,
                    float velocityY) {
                float activityVelocityX = 0;
                float activityVelocityY = 0;
                // The list's own rotation is the default. The first Rotatable ancestor found while
                // walking up View parents overrides it, and the walk stops at the first parent
                // that is not a View.
                int rotation = (int) getRotation();
                ViewParent parent = getParent();
                while (parent instanceof View) {
                    if (parent instanceof Rotatable) {
                        rotation = (int) ((View) parent).getRotation();
                        break;
                    }
                    parent = parent.getParent();
                }
                // Without a tracker (no activity DOWN since onShow, or after onHide) both
                // velocities stay 0, so viewVelocity is 0 and no custom fling runs.
                if (rawVelocityTracker != null) {
                    // Velocity is capped at maximumVelocity in pixels per second.
                    rawVelocityTracker.computeCurrentVelocity(UNIT_DEFAULT_VALUE, maximumVelocity);
                    activityVelocityX = rawVelocityTracker.getXVelocity();
                    activityVelocityY = rawVelocityTracker.getYVelocity();
                }
                int viewVelocity = (int) transVelocityRawToView(activityVelocityX, activityVelocityY, rotation);
                Logger.d(TAG, "onFling begin, rotation=" + rotation + ",viewVelocity=" + viewVelocity
                        + ",activityVelocityX=" + activityVelocityX + ",activityVelocityY=" + activityVelocityY
                        + ",velocityX=" + velocityX + ",velocityY=" + velocityY);
                // The detector's own velocityX and velocityY are only logged; the decision uses
                // the activity velocity. The return value is not used by dispatchTouchEvent.
                if (Math.abs(viewVelocity) > minimumVelocity) {
                    doFling(viewVelocity);
                } else {
                    Logger.d(TAG, "onFling end, use AbsListView event process");
                }
                return true;
            }
        });

    /** activity Touch Listener */
    private TouchEventService.TouchListener activityTouchListener = new TouchEventService.TouchListener() {
        @Override
        public void dispatchTouchEvent(@NonNull MotionEvent motionEvent) {
            // Only DOWN and MOVE reach addMovement; every other action returns early, so UP is
            // never added and velocity comes from the DOWN and MOVE samples.
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (rawVelocityTracker == null) {
                        rawVelocityTracker = VelocityTracker.obtain();
                    }
                    position = getFirstVisiblePosition();
                    if (getChildAt(0) != null) {
                        bias = getChildAt(0).getTop();
                    }
                    // Dropping samples from the previous gesture makes the new velocity start
                    // fresh.
                    rawVelocityTracker.clear();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A MOVE before any DOWN is ignored because no tracker exists yet.
                    if (rawVelocityTracker == null) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            rawVelocityTracker.addMovement(motionEvent);
        }
    };

    public CustomFlingListView(Context context) {
        super(context);
        init();
    }

    public CustomFlingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFlingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomFlingListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Flings only when the list is not resting at an overscroll edge and no nested-scrolling
     * parent consumes the pre-fling.
     */
    private void doFling(int viewVelocity) {
        int childCount = getChildCount();
        // With no children there is no top or bottom to test, so nothing flings.
        if (childCount < 1) {
            Logger.w(TAG, "onFling end, childCount=" + childCount);
            return;
        }
        int firstPosition = this.getFirstVisiblePosition();
        int firstChildTop = this.getChildAt(0).getTop();
        int lastChildBottom = getChildAt(childCount - 1).getBottom();
        int listPaddingBottom = this.getPaddingBottom();
        int contentBottom = getHeight() - listPaddingBottom;

        DebugLog.e(new StringBuilder("onFling childCount=").append(childCount).append(",firstPosition=")
                .append(firstPosition).append(",itemCount=").append(getCount()).append(",firstChildTop=")
                .append(firstChildTop).append(",lastChildBottom=").append(lastChildBottom).append(",contentTop=")
                .append(getPaddingTop()).append(",contentBottom="), contentBottom, TAG);
        // Top edge means the first adapter item is visible with its top exactly at paddingTop
        // minus overScrollDistance; for example, paddingTop 0 and distance 12 gives top -12. The
        // tests need exact equality, so a list that is only partly overscrolled still flings.
        boolean isOverScrollTop = (firstPosition == 0 && firstChildTop == getPaddingTop() - overScrollDistance);
        // firstPosition + childCount equals getCount only when the last item is among the visible
        // children.
        boolean isOverScrollBottom = (firstPosition + childCount == getCount())
                && (lastChildBottom == contentBottom + overScrollDistance);
        if (!(isOverScrollTop || isOverScrollBottom)) {
            float dx = 0;
            float dy = viewVelocity;
            // dx is 0 since the list scrolls on one axis only.
            if (!dispatchNestedPreFling(dx, dy)) {
                Logger.d(TAG, "onFling end, do fling " + viewVelocity);
                fling(viewVelocity);
                // The fling is reported to nested parents as consumed after the list's own fling
                // starts.
                dispatchNestedFling(dx, dy, true);
            } else {
                Logger.d(TAG, "onFling end, dispatchNestedPreFling true");
            }
        } else {
            Logger.d(TAG, "onFling end, in overScroll state");
        }
    }

    private void init() {
        // Fling thresholds come from the platform's scaled values for this display.
        if (SHOULD_REPLACE_SYSTEM_FLING) {
            minimumVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
            maximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
            overScrollDistance = ViewConfiguration.get(getContext()).getScaledOverscrollDistance();
            // Sets the list's own velocity scale to 0; fling speed is taken from
            // rawVelocityTracker in onFling instead.
            setVelocityScale(0);
            // touch event
            CameraEnvironment cameraEnvironment = ActivityUtil.getCameraEnvironment(getContext());
            // Without a camera environment touchEventService stays null and onShow and onHide do
            // nothing, so no activity velocity is tracked.
            if (cameraEnvironment != null) {
                touchEventService = cameraEnvironment.get(PlatformService.class)
                    .getService(TouchEventService.class);
            }
        }
    }

    private float transVelocityRawToView(final float velocityX, final float velocityY, final int rotation) {
        // Maps the raw activity velocity onto the list's scroll axis for the given rotation
        int amendRotation = (rotation + 360) % 360;
        switch (amendRotation) {
            case 0:
                return -velocityY;
            case 90:
                return velocityX;
            case 180:
                return velocityY;
            case 270:
                return -velocityX;
            default:
                return -velocityY;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!SHOULD_REPLACE_SYSTEM_FLING) {
            return super.dispatchTouchEvent(ev);
        }
        // The detector sees every event while enabled, and the list's normal handling runs either
        // way, so dragging still works.
        if (isEnableScroll) {
            // detect flings and drive them with the activity's velocity
            doCustomFling.onTouchEvent(ev);
        }
        // handle onTouchEvent of ListView
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mirrors onShow: removes the listener and recycles the tracker, which is recreated by the
     * next activity DOWN once onShow has registered again.
     */
    public void onHide() {
        if (!SHOULD_REPLACE_SYSTEM_FLING || touchEventService == null) {
            return;
        }
        Logger.d(TAG, "onHide removeListener");
        touchEventService.removeListener(activityTouchListener);
        if (rawVelocityTracker != null) {
            rawVelocityTracker.recycle();
            rawVelocityTracker = null;
        }
    }

    /**
     * Registers for activity touch events; pair each call with onHide.
     */
    public void onShow() {
        if (!SHOULD_REPLACE_SYSTEM_FLING || touchEventService == null) {
            return;
        }
        Logger.d(TAG, "onShow addListener");
        touchEventService.addListener(activityTouchListener);
    }

    /**
     * Each call also jumps back to the first item with no offset.
     */
    public void setEnableScroll(boolean enableScroll) {
        isEnableScroll = enableScroll;
        setVerticalScrollBarEnabled(enableScroll);
        setSelectionFromTop(0, 0);
    }

    /**
     * Restores the position and offset captured at the last activity ACTION_DOWN; both are 0 if
     * none was seen.
     */
    public void updatePosition() {
        setSelectionFromTop(position, bias);
    }

}
