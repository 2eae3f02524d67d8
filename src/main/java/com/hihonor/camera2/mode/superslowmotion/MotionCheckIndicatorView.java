/*
 * A draggable square overlay that marks the motion check area on the preview. After inflation, the
 * child image view gets a shadowed square drawable. Each preview layout size change recomputes a
 * default square, centred horizontally and placed vertically by device shape, then posts a margin
 * update to the main thread. A touch that starts inside the square and moves past a slop drags it,
 * clamped to this view's bounds. changeVisible applies an image alpha and toggles visibility on
 * the UI thread, and getCurrentCheckRect exposes the square to callers.
 */
package com.hihonor.camera2.mode.superslowmotion;

import com.hihonor.camera.R;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.Util;

/**
 * MotionCheckIndicatorView.
 *
 */
public class MotionCheckIndicatorView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Side of the square in pixels; every rect built here and the image view's width and height
     * use it.
     */
    public static final int MOTION_CHECK_RECT_LENGTH = AppUtil.dpToPixel(120);
    private static final int NUMBER_THREE = 3;
    private static final int NUMBER_FOUR = 4;
    private static final int ALPHA_GONE = 0;
    private static final int HALF = 2;
    /**
     * ARGB shadow colour passed to ShadowUtil: black with alpha 0x99.
     */
    private static final int HALF_TRANSPARENT_BLACK = 0x99000000;
    /**
     * Summed x plus y distance, in pixels, that a touch must exceed before the square follows it.
     */
    private static final float MOTION_CHECK_INDICATOR_TOUCH_SLOP = AppUtil.dpToPixel(8);
    private static final String TAG = MotionCheckIndicatorView.class.getSimpleName();
    private ImageView checkAreaView;
    private Rect originalRect;
    /**
     * Starts as the same object as originalRect; setDrawableBounds replaces it with a new Rect, so
     * drags leave originalRect unchanged.
     */
    private Rect currentCheckRect;
    private int checkAreaAlpha;
    private Size previewLayoutSize = new Size(0, 0);
    private int validPreviewHeight;
    private boolean isMoveEnable = true;

    /**
     * Set only by an ACTION_DOWN inside the square and cleared by any action other than
     * ACTION_MOVE.
     */
    private boolean isTouchOnCheckRect = false;
    private int downX;
    private int downY;
    private int downRawX;
    private int downRawY;

    /**
     * Constructs a MotionCheckIndicatorView.
     *
     * @param context context
     * @param attrs attrs
     */
    public MotionCheckIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Needs the child with id motion_check_support_area, so it runs from onFinishInflate once the
     * children exist.
     */
    private void initCheckDrawable() {
        checkAreaView = findViewById(R.id.motion_check_support_area);
        checkAreaView.setVisibility(View.VISIBLE);
        Drawable drawable = AppUtil.getThemeContext().getDrawable(R.drawable.new_shap_24mp_4);
        checkAreaView.setImageBitmap(ShadowUtil.createShadowedBitmap(drawable, MOTION_CHECK_RECT_LENGTH,
                MOTION_CHECK_RECT_LENGTH, HALF, HALF_TRANSPARENT_BLACK));
        checkAreaView.setTag("anchor_slow_motion_detect");
    }

    /**
     * Builds the default square. In the non-fold branch with width 1080 and a side of 360: centre
     * Y = 1080*4/3/2 = 720, giving left 360, top 540, right 720, bottom 900.
     */
    private void initOriginalRect() {
        originalRect = new Rect();
        int checkRectCenterY;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            if (CustomConfigurationUtil.isLandScapeProduct()) {
                checkRectCenterY = validPreviewHeight / 2;
            } else {
                UiInfo uiInfo = BaseUiModel.from(getContext()).getUiInfo().get();
                // Gap between the main view height and the bottom of the fixed preview
                // placeholder; the square is centred in the preview height minus this gap.
                int statusBarHeight = uiInfo.mainViewHeight
                        - BaseUiModel.from(getContext()).getFixedPreviewPlaceHolderRect().get().bottom;
                checkRectCenterY = (previewLayoutSize.getHeight() - statusBarHeight) / HALF;
            }
            originalRect.left = previewLayoutSize.getWidth() / HALF - MOTION_CHECK_RECT_LENGTH / HALF;
        } else {
            checkRectCenterY = previewLayoutSize.getWidth() * NUMBER_FOUR / NUMBER_THREE / HALF;
            originalRect.left = previewLayoutSize.getWidth() / HALF - MOTION_CHECK_RECT_LENGTH / HALF;
        }
        originalRect.top = checkRectCenterY - MOTION_CHECK_RECT_LENGTH / HALF;
        originalRect.right = previewLayoutSize.getWidth() / HALF + MOTION_CHECK_RECT_LENGTH / HALF;
        originalRect.bottom = checkRectCenterY + MOTION_CHECK_RECT_LENGTH / HALF;
        currentCheckRect = originalRect;
        Logger.d(TAG, "initOriginalRect left=" + originalRect.left
                + ", top=" + originalRect.top);
    }

    /**
     * Clamps the centre so the whole square stays inside this view; with width 1080 and a side of
     * 360, x = 50 becomes 180, giving left 0. The passed point is modified in place.
     */
    private void setDrawableBounds(Point point) {
        final int length = MOTION_CHECK_RECT_LENGTH / HALF;
        point.x = Util.clamp(point.x, length, getWidth() - length);
        point.y = Util.clamp(point.y, length, getHeight() - length);
        Rect rect = new Rect(point.x - length, point.y - length,
                point.x + length, point.y + length);
        currentCheckRect = rect;
    }

    private void updateCheckAreaPosition() {
        // Both rects stay null until the first preview size change, so nothing is positioned
        // before then.
        if (originalRect == null) {
            return;
        }
        if (currentCheckRect == null) {
            return;
        }

        // 设置透明度
        checkAreaView.setImageAlpha(checkAreaAlpha);

        ViewGroup.LayoutParams layoutParams = checkAreaView.getLayoutParams();
        RelativeLayout.LayoutParams relativeParams = null;
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            relativeParams = (RelativeLayout.LayoutParams) layoutParams;
        }
        if (relativeParams == null) {
            return;
        }
        // The square is placed through its start and top margins rather than by drawing.
        relativeParams.setMarginStart(currentCheckRect.left);
        relativeParams.topMargin = currentCheckRect.top;
        Logger.d(TAG, "updateCheckAreaPosition left=" + currentCheckRect.left
                + ", top=" + currentCheckRect.top);
        relativeParams.height = relativeParams.width = MOTION_CHECK_RECT_LENGTH;
        checkAreaView.setLayoutParams(relativeParams);
    }

    /**
     * set view visibility.
     *
     * @param alpha view alpha
     */
    public void changeVisible(int alpha) {
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Alpha 0 hides the view even when the alpha is unchanged; a changed alpha is
                // applied, the square repositioned and visibility set to match.
                if (alpha == ALPHA_GONE) {
                    setVisibility(View.GONE);
                }
                if (checkAreaAlpha != alpha) {
                    Logger.i(TAG, "set drawable alpha : " + alpha);
                    checkAreaAlpha = alpha;
                    updateCheckAreaPosition();
                    setVisibility(alpha != ALPHA_GONE ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Returns the current motion check area.
     *
     * @return Rect
     */
    public Rect getCurrentCheckRect() {
        return currentCheckRect;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initCheckDrawable();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            Logger.w(TAG, "event is null");
            return false;
        }
        // An ACTION_DOWN outside the square falls through into default and clears the flag; Java
        // matches labels regardless of their order, so ACTION_MOVE placed after default still
        // works.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (currentCheckRect != null && currentCheckRect.contains((int) event.getX(), (int) event.getY())) {
                    Point point = LandscapeUtil.getLayoutPoint((int) event.getRawX(), (int) event.getRawY());
                    downRawX = point.x;
                    downRawY = point.y;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    isTouchOnCheckRect = true;
                    break;
                }
            default:
                isTouchOnCheckRect = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchOnCheckRect) {
                    // The slop test uses view coordinates, but the new position adds the
                    // raw-coordinate offset since the down event, mapped through LandscapeUtil, to
                    // the down point. Example: downX 400 plus a raw move of 100 gives a centre X
                    // of 500.
                    float event1AbsX = Math.abs(downX - event.getX());
                    float event1AbsY = Math.abs(downY - event.getY());
                    // When moving is disabled, the event is not consumed and the square stays put;
                    // true is returned only after the square has moved.
                    if (event1AbsX + event1AbsY > MOTION_CHECK_INDICATOR_TOUCH_SLOP && isMoveEnable) {
                        Point point = LandscapeUtil.getLayoutPoint((int) event.getRawX(), (int) event.getRawY());
                        int dx = point.x - downRawX;
                        int dy = point.y - downRawY;
                        int touchedX = downX + dx;
                        int touchedY = downY + dy;
                        setDrawableBounds(new Point(touchedX, touchedY));
                        updateCheckAreaPosition();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * False keeps touches from dragging the square, while the down tracking still runs.
     */
    public void setMotionViewTouchable(boolean isTouchable) {
        this.isMoveEnable = isTouchable;
    }

    /**
     * On preview layout size changed.
     *
     * @param changedEvent PreviewLayoutSizeChanged
     */
    public void setPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged changedEvent) {
        // Width and height both come from the event's size; validPreviewHeight is used only by the
        // landscape fold branch.
        previewLayoutSize = changedEvent.getSize();
        validPreviewHeight = changedEvent.getSize().getHeight();
        // Recomputing resets any dragged position to the default square; the rects are set on the
        // caller's thread while the margin update is posted to the main thread.
        initOriginalRect();
        HandlerThreadUtil.runOnMainThread(this::updateCheckAreaPosition);
    }
}
