/*
 * Shows a draggable metering light point on the preview and reports its position as a locked focus
 * region. The view does no canvas drawing of its own: each state change builds a fresh
 * MeteringDrawReq carrying the shared drawable and uploads it to the OverlayDrawerService. That
 * service must be set through setFocusDrawService before any show, alpha or visibility call.
 * show() places the point and arms dragging, onTouch moves it while a drag is armed, and
 * setPosition clamps the point, updates the drawable bounds, redraws and locks the region. Hiding
 * works by dropping the drawable's alpha to zero.
 */
package com.hihonor.camera2.function.focus.ui;

import camerahelper.PointRegionUtil;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.OverlayDrawerService;
import com.hihonor.camera2.function.focus.OperatorController;
import com.hihonor.camera2.function.focus.TouchEventLimit;
import com.hihonor.camera2.function.focus.operation.ManualOperation;
import com.hihonor.camera2.utils.Util;

public class MeteringIndicator extends BaseIndicator {
    private static final String TAG = MeteringIndicator.class.getSimpleName();
    private static final float ALPHA_SHOW = 1.0f;
    private static final float ALPHA_HIDE = 0.0f;
    /**
     * Scale from the 0..1 alpha used by callers to the 0..255 drawable alpha, so 1.0 gives 255 and
     * 0.0 gives 0.
     */
    private static final int ALPHA_FULL = 255;
    private final Context context;
    /**
     * True while a drag is armed, either by show() or by a down press inside the hot area; cleared
     * on up.
     */
    private boolean isTouchedOnMetering;
    private TouchEventLimit touchEventLim;
    private Point position; // 画点，居中放点
    private Rect meteringDrawRect;

    private OverlayDrawerService overlayDrawerService;

    /**
     * Mirrors the view alpha: set when alpha is 0, cleared when it is 1, and copied into each draw
     * request.
     */
    private boolean isSlideMode = false;

    private Drawable drawableMetering;
    private int drawableMeteringWidth;
    private int meteringAlpha;
    private UiController uiController;
    private int expandHotArea; // 点击调测光点时候的扩展热区
    private int marginLeftRight; // 预览界面太边缘，矫正测光点，避免显示不全

    public MeteringIndicator(Context context, OperatorController controller, UiController controller1) {
        super(context, controller);
        this.context = context;
        uiController = controller1;
        initViews();
    }

    @Override
    public void setTouchEventLimit(TouchEventLimit touchEventLimit) {
        this.touchEventLim = touchEventLimit;
    }

    /**
     * 初始化
     */
    private void initViews() {
        drawableMetering = context.getDrawable(R.drawable.ic_focus_metering_light);
        drawableMeteringWidth = drawableMetering.getIntrinsicWidth();
        // Padding added on every side of the drawable's bounds to form the touch hot area. Half
        // the gap between the focus rectangle length and the drawable width widens the box to the
        // focus rectangle's size, and the focus indicator's own extra margin is added on top.
        expandHotArea = (int) ((0.5f) * (FocusIndicator.FOCUS_RECT_LENGTH - drawableMeteringWidth)) + FocusIndicator.EXPAND_HOT_AREA;
    }

    /**
     * Uploads a request with no data; its draw() paints nothing because the list is empty.
     */
    private void sendClearReq() {
        MeteringDrawReq meteringDrawReq = new MeteringDrawReq();
        overlayDrawerService.uploadDrawReq(meteringDrawReq);
    }

    private void sendDrawReq() {
        // Only INVISIBLE suppresses drawing here; GONE does not return early.
        if (getVisibility() == INVISIBLE) {
            return;
        }
        MeteringDrawReq meteringDrawReq = new MeteringDrawReq();
        meteringDrawReq.addMeteringData(updateDrawData());
        meteringDrawReq.setSlideMode(isSlideMode);
        overlayDrawerService.uploadDrawReq(meteringDrawReq);
    }

    private MeteringDrawData updateDrawData() {
        // Only the drawable is set; alpha keeps whatever MeteringDrawData starts with, and
        // MeteringDrawReq applies that alpha when drawing.
        MeteringDrawData meteringDrawData = new MeteringDrawData();
        meteringDrawData.setDrawableMetering(drawableMetering);
        return meteringDrawData;
    }

    @Nullable
    public Point getPosition() {
        return position;
    }

    /**
     * FocusIndicator hide
     */
    @Override
    public void hide() {
        setMeteringAlpha(ALPHA_HIDE);
    }

    /**
     * FocusIndicator hide
     */
    @Override
    public void hide(boolean isResultFlash, boolean isResultFlashLocked) {
        setMeteringAlpha(ALPHA_HIDE);
    }

    @Override
    public void hideOn() {
        return;
    }

    /**
     * FocusIndicator keep
     */
    @Override
    public void keep() {
        setMeteringAlpha(ALPHA_SHOW);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A fully transparent point (meteringAlpha 0) cannot be grabbed.
        if (meteringAlpha == 0 || !isTouchable) {
            return false;
        }
        if (event == null) {
            Logger.e(TAG, Logger.Domain.MISC, "event is null");
            return false;
        }
        // The hot area is rebuilt on every event from the current drawable bounds, so it follows
        // the point after each move.
        Rect meteringHotArea = new Rect(meteringDrawRect.left - expandHotArea,
            meteringDrawRect.top - expandHotArea, meteringDrawRect.right + expandHotArea,
            meteringDrawRect.bottom + expandHotArea);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (meteringHotArea.contains((int) event.getX(), (int) event.getY())) {
                    isTouchedOnMetering = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves are consumed only while a drag is armed; otherwise false is returned.
                if (isTouchedOnMetering) {
                    Point local = new Point((int) event.getX(), (int) event.getY());
                    Point global = uiController.getReachablePos(event);
                    Point touchEvent = touchEventLim.getReachablePos(event);
                    // Merges the view-local touch with the reachable positions from the UI
                    // controller and the touch limit, then repositions and redraws.
                    Point position = PointRegionUtil.getReachablePoint(local, global, touchEvent);
                    setPosition(position, getWidth(), getHeight());
                    sendDrawReq();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Up ends the drag below; any other action, cancel included, returns early and
                // keeps the drag flag as it is.
                break;
            default:
                return false;
        }
        isTouchedOnMetering = false;
        return false;
    }

    @Override
    public void reset(long delay) {
        // A zero or negative delay hides at once; otherwise the hide is posted on this view's
        // message queue.
        if (delay <= 0) {
            setMeteringAlpha(ALPHA_HIDE);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMeteringAlpha(ALPHA_HIDE);
                }
            }, delay);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Exactly 1.0 or 0.0 switches slide mode; any other alpha keeps the previous mode but
        // still resends the request.
        if (alpha == ALPHA_SHOW) {
            isSlideMode = false;
        } else if (alpha == ALPHA_HIDE) {
            isSlideMode = true;
        }
        sendDrawReq();
    }

    @Override
    public void setAssistPersist(boolean isJustPersistAfEvent) {
        return;
    }

    public void setFocusDrawService(OverlayDrawerService overlayDrawerService) {
        this.overlayDrawerService = overlayDrawerService;
    }

    public void setMarginLeftRight(int marginLeftRight) {
        this.marginLeftRight = marginLeftRight;
    }

    /**
     * 设置位置，屏幕中心放置点或者触达点，同时需要校正边缘情况
     *
     * @param position point
     * @param width    width
     * @param height   height
     */
    public void setPosition(Point position, int width, int height) {
        // The clamp keeps a full focus rectangle inside the view. For example, with a radius of
        // 100, a margin of 20 and a width of 1080, x is held in 120..960 and y in 100..height-100.
        // The caller's Point is changed in place and kept as the stored position.
        int focusRadius = (int) (0.5f * FocusIndicator.FOCUS_RECT_LENGTH);
        position.x =
            Util.clamp(position.x, focusRadius + marginLeftRight, width - focusRadius - marginLeftRight);
        position.y = Util.clamp(position.y, focusRadius, height - focusRadius);
        this.position = position;

        // The drawable bounds are a square as wide as the drawable's intrinsic width, centred on
        // the clamped point.
        int meteringRadius = (int) (0.5f * drawableMeteringWidth);
        meteringDrawRect = new Rect(this.position.x - meteringRadius, this.position.y - meteringRadius,
            this.position.x + meteringRadius, this.position.y + meteringRadius);

        // Bounds are set before sendDrawReq so the uploaded request paints at the new spot.
        drawableMetering.setBounds(meteringDrawRect);
        sendDrawReq();
        // Locks focus on a region built around the point by PointRegionUtil.toRectRegion with a
        // factor of 1.5.
        operation.lock(ManualOperation.FocusRegion.SpecificRegion,
            PointRegionUtil.toRectRegion(this.position, 1.5f), null, null);
    }

    /**
     * 设置显隐
     *
     * @param visibility visibility
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any non-visible state clears the overlay; becoming visible redraws it.
        if (visibility != View.VISIBLE) {
            sendClearReq();
        } else {
            sendDrawReq();
        }
    }

    @Override
    public void show(Point position, boolean needLock, boolean isRefocus) {
        // Only INVISIBLE is switched to visible here; a GONE view stays gone.
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        setMeteringAlpha(ALPHA_SHOW);
        setPosition(position, getWidth(), getHeight());
        // Arms dragging so the next move repositions the point without a fresh down press in the
        // hot area.
        isTouchedOnMetering = true;
    }

    @Override
    public void showResultAt(Point point, boolean isFlash) {
        return;
    }

    private void setMeteringAlpha(float alpha) {
        // For example, 1.0 becomes 255 and 0.0 becomes 0; the stored value also gates onTouch.
        meteringAlpha = (int) (alpha * ALPHA_FULL);
        drawableMetering.setAlpha(meteringAlpha);
        sendDrawReq();
    }
}
